/*
 * Drives each public SDK call through GameCalls and checks what its listener reports, via
 * GameCalls.news(), after the matching taps: privacy status, authentication, share, the policy
 * page and account switching. Login runs through the script, and its page is closed first. A
 * server with no notice set means no notice roll appears.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 10: the SDK's public calls, each to what its listener is told; no notice when the server has none. */
public class SdkCallsJobTest extends GameTest {

    @Test
    public void callsRunToTheirListeners() {
        GameRun.launch();
        // Registered before the agreement is tapped, so the agree tap itself is what the privacy
        // listener reports.
        GameCalls.call("setPrivacyStatusListener", null);
        GameRun.tap("p_bt_agree");
        assertEquals(List.of("privacy status listener: onPrivacyStatusCallback true"), GameCalls.news());
        GameRun.script("login", null);
        GameRun.tap("p_title_back");
        GameRun.pass(2);
        // find throws AssertionError when the view is absent, so this proves no notice was shown.
        assertThrows(AssertionError.class, () -> GameRun.find("p_notice_roll"));

        GameCalls.call("authenticate", null);
        GameRun.type("p_certification_name", "张三");
        GameRun.type("p_certification_code", "110101199001011234");
        // The check box is ticked before submitting; the button is tapped only after both fields
        // and the box are set.
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
        assertEquals(List.of("authenticate: onAuthenticationSucceed 10001"), GameCalls.news());

        GameCalls.call("share", "{\"title\":\"Hero\"}");
        assertEquals(List.of("share: onShareSuccess default"), GameCalls.news());

        // Drains older harness news so the later assertion sees only the web page's start and
        // finish.
        GameRun.harnessNews();
        GameCalls.call("showPolicyView", "{\"privacy\":true}");
        WebView page = GameRun.webViews(GameRun.topWindow(), new ArrayList<>()).get(0);
        assertTrue(GameRun.page(page).startsWith("隐私政策"));
        GameRun.tap("p_webview_backgame");
        assertEquals(List.of("activity started: WebViewActivity " + page.getUrl(), "activity finished: WebViewActivity"),
                GameRun.harnessNews());

        GameCalls.call("switchAccount", null);
        // Only the prefix is checked, since the rest of the switch report is not fixed here.
        assertTrue(GameCalls.news().get(0).startsWith("switchAccount: onSwitchSuccess uid=10001"));
    }
}
