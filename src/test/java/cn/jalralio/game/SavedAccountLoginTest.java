package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wx.onekey.AccountManager;

import org.junit.Test;

import java.util.List;

import backend.Backend;
import cn.uc.gamesdk.UCGameSdk;

/**
 * The rules the SDK's own login pages rest on: the account a login saves is kept in the SDK's
 * database and drives the next logins (welcome page, switch-account page, account login page); an
 * account without an id card gets the real-name page, one with it does not; account login refuses
 * an empty field with its own message and shows the server's refusal of a wrong password.
 */
public class SavedAccountLoginTest extends GameTest {

    @Test
    public void savedAccountDrivesTheNextLogins() {
        // With the login switch off, login runs through the SDK's own pages, starting with mobile
        // registration.
        Backend.setLoginSwitch(false);
        GameRun.launch();
        GameRun.tap("p_bt_agree");
        GameRun.script("login", null);
        GameRun.type("p_register_mobile_et", "13800000001");
        GameRun.tap("p_register_mobile_again");
        // The code the server sent to this number.
        GameRun.type("p_register_mobile_code_et", Backend.lastSmsCode("13800000001"));
        GameRun.tap("p_register_mobile_button");
        // The new account has no id card yet, so the real-name page follows registration.
        assertTrue(GameRun.text(GameRun.topWindow()).contains("实名认证"));
        realName("张三", "110101199001011234");
        String login = GameRun.events().get(1);
        assertTrue(login.startsWith("onLoginSuccess "));

        // Read back from the database, not from memory.
        AccountManager.getInstance().reset();
        assertEquals("13800000001", AccountManager.getInstance().getAccounts().get(0).getAccount());

        // Switching logs out. The next login shows the saved account masked and, after a short
        // wait, logs it in without the real-name page.
        UCGameSdk.defaultSdk().requestSwitchAccount();
        GameRun.script("login", null);
        assertTrue(GameRun.text(GameRun.topWindow()).contains("138****0001"));
        GameRun.pass(3);
        List<String> events = GameRun.events();
        // Equal except for 32-hex tokens, which differ per login: it is the same account.
        assertEquals(login.replaceAll("[0-9a-f]{32}", ""), events.get(3).replaceAll("[0-9a-f]{32}", ""));
        assertFalse(GameRun.text(GameRun.topWindow()).contains("实名认证"));

        GameRun.script("logout", null);
        GameRun.script("login", null);
        // The switch-account page's button logs the saved account in again. Events 4 and 5 are
        // that logout and this login.
        GameRun.tap("p_switch_account_button");
        GameRun.pass(3);
        assertEquals(login.replaceAll("[0-9a-f]{32}", ""), GameRun.events().get(5).replaceAll("[0-9a-f]{32}", ""));

        GameRun.script("logout", null);
        GameRun.script("login", null);
        GameRun.tap("p_switch_account_more");
        GameRun.tap("p_register_mobile_account");
        // The account login page comes filled with the saved account.
        assertEquals("13800000001", ((TextView) GameRun.find("p_login_username_et")).getText().toString());
        GameRun.type("p_login_password_et", "");
        // An empty password is refused on the device with its own toast; the wrong one reaches the
        // server and shows its refusal.
        GameRun.tap("p_login_button");
        GameRun.type("p_login_password_et", "wrong-password");
        GameRun.tap("p_login_button");
        List<String> toasts = GameRun.toasts();
        assertEquals(List.of("账号或密码不能为空", "密码错误"), toasts.subList(toasts.size() - 2, toasts.size()));
        // 7 events: init, three logins and three logouts. The two refused logins add none.
        assertEquals(7, GameRun.events().size());
    }
}
