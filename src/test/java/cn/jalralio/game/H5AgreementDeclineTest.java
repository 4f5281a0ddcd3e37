package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selrito.hh.HhMainActivity2;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13, agreement state: the H5 platform is told the user agreed, so it starts only once the
 * SDK's agreement is agreed to; declining it twice finishes the shell with the H5 platform unstarted.
 */
@Config(shadows = H5Page.class)
public class H5AgreementDeclineTest extends GameTest {

    @Test
    public void decliningTwiceFinishesTheShellBeforeTheH5Platform() {
        GameRun.launchH5();

        // The first decline only brings up a reminder; the second is the real refusal.
        GameRun.tap("p_bt_disagree");
        assertTrue(GameRun.text(GameRun.shownDialog()).startsWith("系统提醒"));
        GameRun.tap("p_bt_disagree");

        assertTrue(HhMainActivity2.ctx.isFinishing());
        // The H5 platform never got an activity or loaded a page: it never started.
        assertNull(com.selrito.platform.WXCommPlatform.getInstance().getActivity());
        assertNull(shadowOf(HhMainActivity2.mWebView).getLastLoadedUrl());
        // The agreement dialog and the reminder, and nothing after them.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
