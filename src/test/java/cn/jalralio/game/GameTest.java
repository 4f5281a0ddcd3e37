package cn.jalralio.game;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Fills in and sends the real-name page that shows. */
    static void realName(String name, String idCard) {
        GameRun.type("p_certification_name", name);
        GameRun.type("p_certification_code", idCard);
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
    }
}
