package cn.jalralio.game;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** A test class is one run of the app (its own JVM), with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @BeforeClass
    public static void startBackend() {
        // Once per test class; every test in the class shares one backend and its recorded
        // reports.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The role the script reports. */
    protected static final String ROLE = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"level\":\"1\",\"sid\":\"1\",\"vip\":\"0\"}";

    /**
     * How many of GameRun.events() newEvents() has already handed out. It is static, so it carries
     * across the tests of a class.
     */
    private static int seenEvents;

    /** Starts the game, agrees, and logs in through the channel, filling in the real-name page. */
    static ActivityController<GameActivity> startAndLogIn() {
        ActivityController<GameActivity> activity = GameRun.launch();
        // Init waits on the agreement, so agreeing must come before login.
        GameRun.tap("p_bt_agree");
        channelLogIn();
        return activity;
    }

    /** Starts the app and agrees to the agreement dialog: init succeeds. */
    protected static void launchAndAgree() {
        GameRun.launch();
        GameRun.tap("p_bt_agree");
        // Drops the events so far, so a test's first newEvents() sees only what follows.
        newEvents();
    }

    /**
     * Logs in through the channel (filling in the real-name page the new account gets) and enters
     * the game with {@link #ROLE}.
     */
    protected static void logIn() {
        channelLogIn();
        GameRun.script("enterGame", ROLE);
        newEvents();
    }

    private static void channelLogIn() {
        GameRun.script("login", null);
        // Login brings up the real-name page for the new account; it is filled in straight away.
        realName("张三", "110101199001011234");
    }

    /** The script events sent since the last call. */
    protected static List<String> newEvents() {
        List<String> all = GameRun.events();
        // A copy, so the returned list does not change as events keep arriving.
        List<String> out = new ArrayList<>(all.subList(seenEvents, all.size()));
        seenEvents = all.size();
        return out;
    }

    /** Fills in and sends the real-name page that shows. */
    static void realName(String name, String idCard) {
        GameRun.type("p_certification_name", name);
        GameRun.type("p_certification_code", idCard);
        // The checkbox must be ticked before sending.
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
    }
}
