/*
 * Drives a full phone-binding scenario. It registers an account through the SDK's login pages,
 * then calls bind, enters a wrong code and finally the code the backend sent. It checks that the
 * wrong code yields only a toast and no listener lines. It then checks that after the right code
 * the status query reports bound and a second bind is refused.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import backend.Backend;

/** Job 10, bind: a wrong SMS code is refused as a toast and the page stays; the right one binds, once. */
public class BindPhoneTest extends GameTest {

    @Test
    public void onlyTheSentCodeBindsThePhone() {
        // Set before launch, so the login taps that follow reach the registration pages.
        Backend.setLoginSwitch(false);
        GameRun.launch();
        GameRun.tap("p_bt_agree");
        GameRun.script("login", null);
        GameRun.tap("p_register_mobile_account");
        GameRun.tap("p_login_register_tv");
        GameRun.type("p_register_account_et", "player001");
        GameRun.type("p_register_password_et", "secret123");
        GameRun.tap("p_register_cb");
        GameRun.tap("p_register_button");
        // Dismisses the screens left open after registration before the bind call.
        GameRun.tap("p_screenshot_close");
        GameRun.tap("p_title_back");

        GameCalls.call("bind", null);
        GameRun.type("p_binding_pwd_et", "secret123");
        GameRun.type("p_binding_mobile_number", "13800000001");
        GameRun.tap("p_binding_again");
        String code = Backend.lastSmsCode("13800000001");
        // Picks a code guaranteed to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        GameRun.type("p_binding_code_et", code.equals("000000") ? "111111" : "000000");
        GameRun.tap("p_binding_button");
        assertTrue(GameRun.toasts().contains("验证码错误"));
        // news() clears what it returns, so the final assertion sees only lines told after this
        // point.
        assertTrue(GameCalls.news().isEmpty());

        GameRun.type("p_binding_code_et", code);
        GameRun.tap("p_binding_button");
        GameCalls.call("queryBindingStatus", null);
        GameCalls.call("bind", null);
        // Expected order: the bind succeeds, the query reports bound, and the second bind is
        // refused.
        assertEquals(List.of("bind: onBindSucceed 10002", "queryBindingStatus: onSucceed true",
                "bind: onBindFailure 绑定过手机号了"), GameCalls.news());
    }
}
