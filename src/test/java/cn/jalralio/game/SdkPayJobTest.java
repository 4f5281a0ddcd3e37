package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wx.sdk.common.PDBRecoderHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Job 12, WXSDK.pay (the game's call): the pay-method page; a QR way polls the server until the
 * order is paid; a web way keeps the order as pending and opens WXPActivity. A pending order is
 * re-checked when the game is entered again: kept while unpaid, reported and removed once paid.
 */
public class SdkPayJobTest extends GameTest {

    /**
     * money "6" is shown on the pay-method page as "¥ 6".
     */
    static String pay(String order) {
        return "{\"order\":\"" + order + "\",\"waresid\":\"p1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"1\","
                + "\"money\":\"6\",\"productName\":\"60 gems\",\"extraInfo\":\"x\"}";
    }

    @Test
    public void qrPollsUntilPaidAndWebOrderStaysPendingUntilPaid() {
        launchAndAgree();
        logIn();

        GameCalls.call("pay", pay("s1"));
        assertTrue(GameRun.text(GameRun.topWindow()).contains("选择支付方式 | 60 gems | ¥ 6 | 微信 | 支付宝 | 网页支付"));
        GameRun.tapItem("p_pay_list", 1);
        // Item 1 is a QR way. While the order is unpaid, polling leaves the QR page up.
        GameRun.pass(6);
        assertEquals("微信扫一扫 | 关闭 | 我已完成支付 |", GameRun.text(GameRun.topWindow()));
        Backend.markPaid("s1");
        // The next poll finds the order paid and switches the page to its success text.
        GameRun.pass(3);
        assertEquals("支付成功 | 我已完成支付 |", GameRun.text(GameRun.topWindow()));
        GameRun.tap("p_bt_login");
        assertEquals(List.of("pay listener: onPaySuccess 支付失败 s1"), GameCalls.news());

        GameCalls.call("pay", pay("s2"));
        // Item 3 is the web way; the pay button opens its page and keeps the order as pending.
        GameRun.tapItem("p_pay_list", 3);
        GameRun.tap("p_bt_pay");
        String page = shadowOf(GameRun.webViews(GameRun.topWindow(), new ArrayList<>()).get(0)).getLastLoadedUrl();
        assertTrue(GameRun.page(page).contains("待支付"));
        GameRun.tap("p_pay_back");
        assertEquals(List.of("pay listener: onPayFailure 未支付 s2"), GameCalls.news());

        // Entering the game re-checks pending orders: s2 is still unpaid, so it is kept.
        GameRun.script("enterGame", ROLE);
        assertEquals("s2", PDBRecoderHelper.getInstance().selectAll().get(0).getCpOrderId());
        Backend.markPaid("s2");
        // Now paid, s2 is reported as user_pay and removed from the pending records.
        GameRun.script("enterGame", ROLE);
        assertTrue(PDBRecoderHelper.getInstance().selectAll().isEmpty());
        assertNotNull(PayChannelJobTest.report("user_pay", "s2"));

        // The server can't be reached when the pay page closes: after the retries the game hears
        // of a failure. The way used last (the web pay) now comes first.
        GameCalls.call("pay", pay("s3"));
        // Item 1 is now the web way, since the way used last moves to the top.
        GameRun.tapItem("p_pay_list", 1);
        GameRun.tap("p_bt_pay");
        // The server stops after the page opens, so only the check on closing fails.
        Backend.stop();
        GameRun.tap("p_pay_back");
        assertEquals(List.of("pay listener: onPayFailure 支付失败 s3"), GameCalls.news());
    }
}
