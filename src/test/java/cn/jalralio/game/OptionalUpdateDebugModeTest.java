package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

import org.junit.Test;

import java.util.List;

import backend.Backend;

/**
 * Job 11, screens set at start: an optional update put off goes on to init success; in debug mode
 * (wxsdk.ini debug_mode=1) the floating buoy opens the debug page, whose buttons reach the game.
 */
public class OptionalUpdateDebugModeTest extends GameTest {

    @Test
    public void optionalUpdatePutOffThenTheDebugPage() {
        // An update offered but not forced, so its dialog has a put-off button.
        Backend.setUpdate(true, false);
        WXControlCenter.getInstance().getWxSetting().putString(WXSetting.DEBUG_MODE, "1");
        GameRun.launch();
        GameRun.tap("p_bt_agree");
        assertEquals("发现新版本 | 以后再说 | 立即更新 |", GameRun.text(GameRun.shownDialog()));
        // Init success is held back until the update dialog is answered.
        assertTrue(GameRun.events().isEmpty());

        GameRun.tap("wx_update_cancel");
        GameRun.script("login", null);
        GameRun.tap("p_title_back");
        GameRun.tap("p_buoy_btn");
        assertTrue(GameRun.text(GameRun.shownDialog()).startsWith("调试 | onAccountLogout | onTimeOver"));
        GameRun.tap("p_wx_onAccountLogout");

        // Only each event's first word is compared, as the payloads carry per-login values.
        assertEquals(List.of("onInitSuccess", "onLoginSuccess", "onLogoutSuccess"),
                GameRun.events().stream().map(e -> e.split(" ")[0]).toList());
    }
}
