/*
 * Launches the game and declines the agreement twice. The first decline only raises a reminder
 * dialog; the second finishes the activity, and nothing reaches the game or the harness.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: declining the first-run agreement, and again when asked twice, finishes the game. */
public class StartAgreementDeclineTest extends GameTest {

    @Test
    public void decliningTwiceFinishesTheActivity() {
        GameActivity activity = GameRun.launch().get();

        // A single decline must not finish the activity.
        GameRun.tap("p_bt_disagree");
        assertTrue(GameRun.text(GameRun.shownDialog()).startsWith("系统提醒"));
        assertFalse(activity.isFinishing());

        GameRun.tap("p_bt_disagree");

        assertTrue(activity.isFinishing());
        // No init report, no permission request and no started activity after a refusal.
        assertTrue(GameRun.events().isEmpty());
        assertTrue(GameRun.harnessNews().isEmpty());
    }
}
