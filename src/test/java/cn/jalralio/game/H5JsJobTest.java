/*
 * Runs the H5 shell with the page's script played by H5Page: the test agrees, sends each command
 * through the bridge, and reads back every answer the app sent to the page from H5Page.received,
 * in order. GameTest keeps the backend running, so login and the role report reach it.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 14: the page's commands through WXAndroidInterface.callFunc, each answered through
 * receiveDataFromAndroid (the order stays unpaid), and the pushed onAccountLogout.
 */
@Config(shadows = H5Page.class)
public class H5JsJobTest extends GameTest {

    @Test
    public void eachCommandIsAnsweredToThePage() {
        GameRun.launchH5();
        GameRun.tap("p_bt_agree");

        // The new account's login opens the real-name page, filled in and sent by the next four
        // lines.
        H5Page.js("login", "{}");
        GameRun.type("p_certification_name", "张三");
        GameRun.type("p_certification_code", "110101199001011234");
        GameRun.tap("p_certification_cb");
        GameRun.tap("p_certification_button");
        // eventType 1 is reported to the backend as create_role for r1, which the last assertion
        // checks; the page gets no answer for it.
        H5Page.js("submitRoleData", "{\"eventType\":1,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"zoneId\":\"1\","
                + "\"zoneName\":\"S1\",\"vip\":\"0\",\"partyName\":\"\",\"createRoleTime\":\"1700000000\",\"onlineTime\":\"0\"}");
        H5Page.js("pay", "{\"productId\":\"p1\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\",\"ratio\":10,\"orderId\":\"h5-1\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverId\":\"1\",\"serverName\":\"S1\",\"goodsCount\":60,"
                + "\"extraInfo\":\"x\",\"price\":600}");
        H5Page.js("showRewardVideoAd", "{\"sceneDesc\":\"daily\"}");
        // The account switch starts on the SDK side, not from the page, and settle runs its posted
        // work so onAccountLogout is sent before the logout command.
        UCGameSdk.defaultSdk().requestSwitchAccount();
        GameRun.settle();
        H5Page.js("logout", "{}");

        List<String> events = new ArrayList<>();
        // Each entry is the JSON text the page read; only its "event" field is kept.
        for (String data : H5Page.received) {
            events.add(JsonParser.parseString(data).getAsJsonObject().get("event").getAsString());
        }
        // Equality on the list checks the order as well as the count: five answers for six
        // commands.
        assertEquals(List.of("loginSuccess", "payFailure", "onRewardArrived", "onAccountLogout", "logoutSuccess"), events);
        JsonObject login = JsonParser.parseString(H5Page.received.get(0)).getAsJsonObject();
        assertEquals("10001", login.get("uid").getAsString());
        assertEquals("demo_site", login.get("site").getAsString());
        assertEquals("h5-1", JsonParser.parseString(H5Page.received.get(1)).getAsJsonObject().get("orderId").getAsString());
        assertTrue(Backend.reports().stream().anyMatch(r -> "create_role".equals(r.get("event")) && "r1".equals(r.get("roleid"))));
    }
}
