package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wx.platform.control.WXControlCenter;

import org.junit.Test;

import java.util.List;

import backend.Backend;

/**
 * Job 3: login through the SDK's own pages (server login switch off). With WeChat login set up,
 * the WeChat page opens; the WeChat app's answer to the auth request logs in through the server.
 */
public class SdkLoginPagesJobTest extends GameTest {

    @Test
    public void weChatAnswerLogsInFromTheWeChatPage() throws Exception {
        Backend.setLoginSwitch(false);
        Backend.setWxAppLogin(true);
        // The app id sets up WeChat login; with the WeChat app installed, the login page offers
        // it.
        WXControlCenter.getInstance().getWxSetting().putString("wxAppID", "wx0123456789abcdef");
        WeChatApp.install();
        GameRun.launch();
        GameRun.tap("p_bt_agree");

        GameRun.script("login", null);
        assertTrue(GameRun.text(GameRun.topWindow()).contains("微信登录"));
        GameRun.tap("p_bt_login");
        // The code the WeChat app answers with; the server turns it into a login.
        WeChatApp.answer("081a2b3c4d5e6f");
        realName("张三", "110101199001011234");

        List<String> events = GameRun.events();
        // Only init and the one login: the WeChat path raises no other events.
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("onLoginSuccess ") && events.get(1).contains("wx10001"));
    }
}
