package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 5 with several pay ways: the chooser; a web way opens the server's pay page and closing it
 * asks the server about the order; the channel's way goes to UC's pay, as does an order with no
 * way offered.
 */
public class PayChooserJobTest extends GameTest {

    @Test
    public void chosenWayPaysAndTheOrderStateAnswers() {
        // Three ways are offered; the chooser lists them in this order after the product name and
        // price.
        Backend.setPayWays("28", "29", "6");
        launchAndAgree();
        logIn();

        GameRun.script("pay", PayChannelJobTest.pay("o1"));
        assertEquals("60 gems | 6.0 | 微信扫码支付 | 支付宝扫码支付 | 渠道支付 |", GameRun.text(GameRun.topWindow()));
        // Index 1 picks the first way, "28", which becomes pay_type in the page URL; index 3 below
        // picks the channel's "6".
        GameRun.tapItem("wx_pm_list", 1);
        String page = shadowOf(GameRun.webViews(GameRun.topWindow(), new ArrayList<>()).get(0)).getLastLoadedUrl();
        assertEquals(Backend.url() + "/toPay?order_id=o1&pay_type=28", page);
        assertTrue(GameRun.page(page).contains("待支付"));
        GameRun.tap("wx_pm_back");
        // Closing the pay page asks the server about the order, which is still unpaid.
        assertEquals(List.of("onPayFailure {\"orderId\":\"o1\",\"resultMsg\":\"订单未支付\"}"), newEvents());

        GameRun.script("pay", PayChannelJobTest.pay("o2"));
        GameRun.tapItem("wx_pm_list", 2);
        // The order is paid on the server before the page closes, so the close check succeeds and
        // UC's pay is never called.
        Backend.markPaid("o2");
        GameRun.tap("wx_pm_back");
        assertEquals(List.of("onPaySuccess {\"orderId\":\"o2\"}"), newEvents());
        assertEquals("r1", PayChannelJobTest.report("purchase", "o2").get("roleid"));
        assertTrue(UCGameSdk.payRequests.isEmpty());

        GameRun.script("pay", PayChannelJobTest.pay("o3"));
        GameRun.tapItem("wx_pm_list", 3);
        assertEquals(List.of("onPayFailure {\"orderId\":\"o3\",\"resultMsg\":\"订单未支付\"}"), newEvents());
        assertEquals("o3", UCGameSdk.payRequests.get(0).get("cpOrderId"));

        // No way offered: the channel's pay, with no chooser.
        Backend.setPayWays();
        GameRun.script("pay", PayChannelJobTest.pay("o4"));
        assertEquals(List.of("onPayFailure {\"orderId\":\"o4\",\"resultMsg\":\"订单未支付\"}"), newEvents());
        assertEquals("o4", UCGameSdk.payRequests.get(1).get("cpOrderId"));
    }
}
