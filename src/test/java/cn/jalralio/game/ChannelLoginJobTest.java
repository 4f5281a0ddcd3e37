package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wx.sdk.custom.Buoy;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * Job 2: login through the channel. A new account goes through the real-name page, the buoy
 * shows; the next login after a logout is the UC account saved on the phone, whose id card is
 * done: no page on the way.
 */
public class ChannelLoginJobTest extends GameTest {

    @Test
    public void secondLoginIsTheSavedAccountWithNoRealNamePage() throws Exception {
        GameRun.launch();
        GameRun.tap("p_bt_agree");

        GameRun.script("login", null);
        // A new account gets the real-name page first.
        assertTrue(GameRun.text(GameRun.topWindow()).contains("实名认证"));
        realName("张三", "110101199001011234");
        // Two seconds let the delayed steps after the real-name page run, so the login event and
        // the buoy are there to check.
        GameRun.pass(2);

        List<String> events = GameRun.events();
        assertTrue(events.get(1).startsWith("onLoginSuccess "));
        // The uid is kept so the second login can be compared with it.
        String uid = new JSONObject(events.get(1).substring("onLoginSuccess ".length())).getString("uid");
        assertTrue(GameRun.windows().stream().anyMatch(w -> w instanceof Buoy));

        GameRun.script("logout", null);
        assertEquals("onLogoutSuccess", GameRun.events().get(2));
        // Logout also takes the buoy off the screen.
        assertFalse(GameRun.windows().stream().anyMatch(w -> w instanceof Buoy));

        GameRun.script("login", null);
        assertFalse(GameRun.text(GameRun.topWindow()).contains("实名认证"));
        // Events so far are the first one, login and logout. With no page in between, the fourth
        // is the second login's success.
        String again = GameRun.events().get(3);
        assertEquals(uid, new JSONObject(again.substring("onLoginSuccess ".length())).getString("uid"));
    }
}
