package cn.jalralio.game;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** A test class is one run of the app (its own JVM), with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Starts the game, agrees, and logs in through the channel, filling in the real-name page. */
    static ActivityController<GameActivity> startAndLogIn() {
        ActivityController<GameActivity> activity = GameRun.launch();
        GameRun.tap("p_bt_agree");
        GameRun.script("login", null);
        GameRun.type("p_certification_name", "张三");
        GameRun.type("p_certification_code", "110101199001011234");
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
        return activity;
    }
}
