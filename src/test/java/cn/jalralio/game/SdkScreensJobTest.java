/*
 * Sets a server notice and a minor's play time of 8 before launch, then walks the screens a
 * logged-in player sees. It checks the scrolling notice, then the buoy center's help page. Next it
 * authenticates with an id whose birth date marks a minor, which starts the countdown, and lets
 * time pass until the time-over dialog ends the game with a toast.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Job 11: the server's notice scrolls after login, the floating buoy opens the buoy center and its
 * icon's page, and a minor's countdown reaches time over, which the game hears.
 */
public class SdkScreensJobTest extends GameTest {

    @Test
    public void noticeBuoyCenterAndMinorsTimeOver() {
        Backend.setNotice("今晚八点服务器维护");
        Backend.setMinorPlayTime(8);
        GameActivity game = GameRun.launch().get();
        GameRun.tap("p_bt_agree");
        GameRun.script("login", null);
        GameRun.tap("p_title_back");
        // One pass lets the notice arrive and fill the roll after the login page closes.
        GameRun.pass(1);
        assertEquals("今晚八点服务器维护", ((TextView) GameRun.find("p_notice_roll")).getText().toString());

        GameRun.tap("p_buoy_btn");
        GameRun.tap("wx_buoycenter_default");
        WebView page = GameRun.webViews(GameRun.topWindow(), new ArrayList<>()).get(0);
        assertTrue(GameRun.page(page).startsWith("帮助中心"));
        // The help page is closed with the same back button the pay pages use.
        GameRun.tap("p_pay_back");

        GameCalls.call("authenticate", null);
        GameRun.type("p_certification_name", "李小明");
        GameRun.type("p_certification_code", "110101201501011234");
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
        // The short-time warning appears at once, but the game keeps running.
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("您今日的游戏时间不足5分钟"));
        assertFalse(game.isFinishing());

        // Passing 9 goes beyond the 8 set above, so the countdown reaches time over.
        GameRun.pass(9);
        assertTrue(GameRun.text(GameRun.shownDialog()).contains("您今日的游戏时间已用完"));
        GameRun.tap("p_tips_button");
        assertEquals(List.of("抱歉，游戏时长已到达防沉迷限制，无法继续游戏。"),
                GameRun.toasts().subList(GameRun.toasts().size() - 1, GameRun.toasts().size()));
        assertTrue(game.isFinishing());
    }
}
