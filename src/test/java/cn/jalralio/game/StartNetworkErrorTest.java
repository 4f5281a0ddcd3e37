/*
 * Starts with both config hosts down and checks the failure toast and the network-error dialog.
 * Then the hosts come back, the dialog's retry restarts start-up, and agreeing leads to init
 * success.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import backend.Backend;

/** Job 1, failure: config hosts down, the network-error dialog, and its retry starting again. */
public class StartNetworkErrorTest extends GameTest {

    @Test
    public void retryStartsAgainOnceTheHostsAnswer() {
        // Both flags true, primary and backup host, so there is no fallback.
        Backend.setConfigDown(true, true);

        GameRun.launch();

        assertEquals(List.of("SDK初始化失败: 当前网络连接失败"), GameRun.toasts());
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("网络连接失败,请检查网络!"));

        // The hosts must answer before the retry tap, or the retry would fail again.
        Backend.setConfigDown(false, false);
        GameRun.tap("p_tips_button");
        // The retry starts over, so the agreement dialog is shown anew.
        GameRun.tap("p_bt_agree");

        assertEquals(List.of("onInitSuccess"), GameRun.events());
    }
}
