/*
 * Launches with the agreement dialog up, then agrees. Init success reaches the game only after the
 * agreement and the phone permission grant, in that order.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** Job 1: start and init, with the first-run agreement dialog agreed to. */
public class StartInitJobTest extends GameTest {

    @Test
    public void agreeingGoesOnThroughThePhonePermissionToInitSuccess() {
        GameRun.launch();
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("《隐私政策》"));
        // Nothing is reported while the agreement dialog is still up.
        assertTrue(GameRun.events().isEmpty());

        GameRun.tap("p_bt_agree");

        // The permission is asked for only once the agreement is accepted.
        assertEquals(List.of("permission android.permission.READ_PHONE_STATE: granted"), GameRun.harnessNews());
        assertEquals(List.of("onInitSuccess"), GameRun.events());
    }
}
