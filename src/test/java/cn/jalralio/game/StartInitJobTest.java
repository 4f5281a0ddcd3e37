package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** Job 1: start and init, with the first-run agreement dialog agreed to. */
@RunWith(RobolectricTestRunner.class)
public class StartInitJobTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void agreeingGoesOnThroughThePhonePermissionToInitSuccess() {
        GameRun.launch();
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("《隐私政策》"));
        assertTrue(GameRun.events().isEmpty());

        GameRun.tap("p_bt_agree");

        List<String> asked = GameRun.harnessNews();
        assertEquals("permission android.permission.READ_PHONE_STATE: granted", asked.get(0));
        assertEquals(List.of("onInitSuccess"), GameRun.events());
    }
}
