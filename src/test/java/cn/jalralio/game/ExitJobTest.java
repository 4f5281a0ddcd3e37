package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 7: the back key goes through the channel's exit. Cancelled, the exit listener hears
 * onExitFailure and the game runs on; confirmed, onExitSuccess finishes the activity and ends the
 * process.
 */
public class ExitJobTest extends GameTest {

    @Test
    public void backExitsThroughTheChannelUnlessTheUserCancels() {
        GameActivity activity = startAndLogIn().get();

        // The channel's exit dialog is answered with a cancel.
        UCGameSdk.exitConfirms = false;
        GameRun.back();
        assertEquals(List.of("exit listener: onExitFailure"), exitNews());
        // A cancelled exit leaves both the process and the activity running.
        assertFalse(GameRun.processEnded());
        assertFalse(activity.isFinishing());

        UCGameSdk.exitConfirms = true;
        GameRun.back();
        assertEquals(List.of("exit listener: onExitSuccess"), exitNews());
        assertTrue(activity.isFinishing());
        // Status 0 is what the app's own System.exit gave. GameRun's exit watch keeps it and the
        // test JVM goes on.
        assertEquals(Integer.valueOf(0), GameRun.exitStatus);
    }

    /**
     * GameRun.news() drains script events, toasts and dialogs as well, so each call sees only what
     * came since the one before.
     */
    private static List<String> exitNews() {
        return GameRun.news().stream().filter(s -> s.startsWith("exit listener")).collect(java.util.stream.Collectors.toList());
    }
}
