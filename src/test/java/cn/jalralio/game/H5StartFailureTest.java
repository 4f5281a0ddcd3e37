/*
 * Makes the backend's hosts fail before launch, then checks each failure screen and its retry in
 * turn, flipping one backend flag before each tap. H5Page.news() reports what each page load got.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.selrito.hh.HhMainActivity2;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Backend;

/**
 * Job 13, failures: the H5 platform's config hosts down (network-error dialog; its retry, the
 * backup host answering), then the game page's host not answering (error page; its retry).
 */
@Config(shadows = H5Page.class)
public class H5StartFailureTest extends GameTest {

    @Test
    public void theHostsDownDialogAndTheErrorPageEachRetry() {
        Backend.setH5ConfigDown(true, true);
        Backend.setGamePageDown(true);
        GameRun.launchH5();
        GameRun.tap("p_bt_agree");

        assertTrue(GameRun.text(GameRun.shownDialog()).contains("网络连接失败,请检查网络!"));
        // The config step failed, so no game page has been asked for.
        assertNull(shadowOf(HhMainActivity2.mWebView).getLastLoadedUrl());

        Backend.setH5ConfigDown(true, false);
        // With the second flag now false, this retry gets the config, as the URL check below
        // shows.
        GameRun.tap("p_tips_button");

        String url = shadowOf(HhMainActivity2.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Backend.url() + "/hN?"));
        // The game page host is still down, so the load ends with onReceivedError, which shows
        // rl_status instead of a dialog.
        assertTrue(H5Page.news().get(0).startsWith("page " + url + ": no answer"));
        View status = HhMainActivity2.ctx.findViewById(H5StartJobTest.id("rl_status"));
        assertEquals(View.VISIBLE, status.getVisibility());
        assertNull(GameRun.shownDialog());

        Backend.setGamePageDown(false);
        GameRun.tap("ll_status");

        // The retry from rl_status loads the same URL, now answered, and hides the error view.
        assertEquals(List.of("page " + url + ": 200 游戏 | H5 游戏页面 /hN"), H5Page.news());
        assertEquals(View.GONE, status.getVisibility());
    }
}
