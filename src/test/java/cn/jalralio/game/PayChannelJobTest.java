package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cocos.lib.JsbBridge;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import backend.Backend;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 5 with one pay way (the channel's own, "6"): the script's pay goes to UC's pay, and the
 * order's state on the server decides the answer. Also the code's own answers to a pay before
 * login, a pay it cannot read, and a second pay while an order is being created.
 */
public class PayChannelJobTest extends GameTest {

    /**
     * A full pay request. Its price 600 is reported below as purchase amount "6" and shown in the
     * chooser as "6.0".
     */
    static String pay(String order) {
        return "{\"productId\":\"p1\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\",\"ratio\":10,\"orderId\":\""
                + order + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverId\":\"1\","
                + "\"serverName\":\"S1\",\"goodsCount\":60,\"extraInfo\":\"x\",\"price\":600}";
    }

    @Test
    public void unpaidFailsPaidSucceedsWithItsReports() {
        launchAndAgree();
        GameRun.script("pay", pay("o0"));
        // A pay before login is refused at once with the login message; no order is created.
        assertEquals(List.of("onPayFailure {\"orderId\":\"o0\",\"resultMsg\":\"登录失败,请重新登录\"}"), newEvents());
        GameRun.pass(2);

        logIn();
        GameRun.script("pay", "{\"orderId\":\"o1\"}");
        // A pay missing its fields gets no answer at all.
        assertEquals(List.of(), newEvents());

        GameRun.script("pay", pay("o1"));
        assertEquals(List.of("onPayFailure {\"orderId\":\"o1\",\"resultMsg\":\"订单未支付\"}"), newEvents());
        // The game's order id reaches UC's pay as cpOrderId. Nobody paid, so the server's order
        // state answers unpaid.
        assertEquals("o1", UCGameSdk.payRequests.get(0).get("cpOrderId"));

        // A second pay while the first order is being created.
        GameRun.pass(2);
        // Sent straight through the bridge with no settling between, so o3 arrives while o2's
        // order is still being created. o3's refusal is therefore heard first.
        JsbBridge.sendToNative("pay", pay("o2"));
        JsbBridge.sendToNative("pay", pay("o3"));
        GameRun.settle();
        assertEquals(List.of("onPayFailure {\"orderId\":\"o3\",\"resultMsg\":\"操作太频繁\"}",
                "onPayFailure {\"orderId\":\"o2\",\"resultMsg\":\"订单未支付\"}"), newEvents());

        // The user pays at the channel's cashier, and the server learns of it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            // Each order this receiver is handed is marked paid on the server, so the order check
            // after UC's pay finds it paid.
            @Subscribe(event = 7)
            private void paid(OrderInfo order) {
                Backend.markPaid(order.getOrderId());
            }
        });
        GameRun.pass(2);
        GameRun.script("pay", pay("o4"));
        assertEquals(List.of("onPaySuccess {\"orderId\":\"o4\"}"), newEvents());
        // A success sends a report to the client-pay path plus user_pay and purchase events, each
        // carrying the order id.
        assertNotNull(report("/sdk/clientpaysuccess", "o4"));
        assertNotNull(report("user_pay", "o4"));
        Map<String, String> purchase = report("purchase", "o4");
        assertEquals("r1", purchase.get("roleid"));
        assertEquals("6", purchase.get("amount"));
    }

    /** The report of that event (or path) for that order, or null. */
    static Map<String, String> report(String kind, String order) {
        // The first match wins. kind matches either the event name or the request path, and a
        // report without order_id never matches.
        for (Map<String, String> r : Backend.reports()) {
            if ((kind.equals(r.get("event")) || kind.equals(r.get("path"))) && order.equals(r.get("order_id"))) {
                return r;
            }
        }
        return null;
    }
}
