/*
 * Launches the game's splash subclass and lets it settle. It checks that the phone permission is
 * granted first, then GameActivity starts and the splash finishes and is destroyed. Init success
 * comes only after the agreement is tapped.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** The splash example: the game's WXSplashActivity subclass starts GMAIN of wxsdk.ini, GameActivity. */
public class SplashStartTest extends GameTest {

    @Test
    public void splashStartsTheGame() {
        GameSplashActivity splash = GameRun.launch(GameSplashActivity.class).get();
        // Settling runs the splash's queued work, which starts GameActivity.
        GameRun.settle();

        // The order matters: permission, then the start, then the finish.
        assertEquals(List.of("permission android.permission.READ_PHONE_STATE: granted",
                "activity started: GameActivity", "activity finished: GameSplashActivity"), GameRun.harnessNews());
        assertTrue(splash.isDestroyed());
        GameRun.tap("p_bt_agree");
        assertEquals(List.of("onInitSuccess"), GameRun.events());
    }
}
