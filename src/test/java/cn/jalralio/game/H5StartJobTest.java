package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.selrito.hh.HhMainActivity2;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/**
 * Job 13: the H5 shell starts the SDK (its agreement), then the H5 platform, told the user agreed,
 * gets the game URL from its config host and loads it; back ends the process through the SDK's exit.
 */
@Config(shadows = H5Page.class)
public class H5StartJobTest extends GameTest {

    @Test
    public void theGamePageLoadsOnceAgreedAndBackEndsTheProcess() {
        // Until the agreement is accepted nothing reaches the WebView: the H5 platform waits to be
        // told the user agreed.
        GameRun.launchH5();
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("《隐私政策》"));
        assertNull(shadowOf(HhMainActivity2.mWebView).getLastLoadedUrl());

        GameRun.tap("p_bt_agree");

        String url = shadowOf(HhMainActivity2.mWebView).getLastLoadedUrl();
        // The config host's answer supplies site and aid; device is appended per device, so only
        // the prefix is fixed.
        assertTrue(url, url.startsWith(Backend.url() + "/hN?site=demo_site&aid=1001&device="));
        assertEquals(List.of("page " + url + ": 200 游戏 | H5 游戏页面 /hN"), H5Page.news());
        // The agreement dialog, then the loading dialog, closed by the page finishing: no second agreement.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        assertEquals("加载中... |", GameRun.text(dialogs.get(1)));
        assertFalse(dialogs.get(1).isShowing());
        // Both the background image and the error view are hidden once the page finished.
        assertEquals(View.GONE, HhMainActivity2.ctx.findViewById(id("wxp_iv_bg")).getVisibility());
        assertEquals(View.GONE, HhMainActivity2.ctx.findViewById(id("rl_status")).getVisibility());

        GameRun.back();

        // Back goes through the SDK's exit, which leaves status 1.
        assertEquals(Integer.valueOf(1), GameRun.exitStatus);
    }

    /**
     * Resolves a view id by resource name in the running activity's package; getIdentifier gives 0
     * when no such id exists. Also used by H5StartFailureTest.
     */
    static int id(String name) {
        return HhMainActivity2.ctx.getResources().getIdentifier(name, "id", HhMainActivity2.ctx.getPackageName());
    }
}
