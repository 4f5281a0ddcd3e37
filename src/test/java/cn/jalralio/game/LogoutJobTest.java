package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import backend.Backend;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 4: logout with nobody logged in fails; the channel's switch-account request reaches the
 * account listener (onLogoutSuccess); a minor's play time running out finishes the activity.
 */
public class LogoutJobTest extends GameTest {

    @Test
    public void accountListenerLogsOutAndTimeOverFinishesTheActivity() {
        // A play time of 5, less than the 8 passed below, so time over is reached.
        Backend.setMinorPlayTime(5);
        GameActivity activity = GameRun.launch().get();
        GameRun.tap("p_bt_agree");
        GameRun.script("logout", null);
        // Event 0 is init success; logout with nobody logged in fails with an empty message.
        assertEquals("onLogoutFailure {\"resultMsg\":\"\"}", GameRun.events().get(1));

        GameRun.script("login", null);
        // This id card is treated as a minor's, so the play-time limit set above applies.
        realName("王小明", "110101201501011234");
        UCGameSdk.defaultSdk().requestSwitchAccount();
        GameRun.settle();
        List<String> events = GameRun.events();
        assertTrue(events.get(2).startsWith("onLoginSuccess "));
        // The channel's switch-account request goes to the account listener, which reports a
        // logout.
        assertEquals("onLogoutSuccess", events.get(3));

        GameRun.pass(8);
        assertTrue(GameRun.text(GameRun.topWindow()).contains("您今日的游戏时间已用完"));
        GameRun.tap("p_tips_button");
        assertTrue(activity.isFinishing());
    }
}
