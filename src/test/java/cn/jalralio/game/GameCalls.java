/*
 * Test helper that maps a call name and an optional JSON argument onto the SDK's public methods,
 * using the game activity held in GlobalVariables. Every listener it passes records what it hears
 * through tell into one shared list, and news hands over that list and empties it. Every handled
 * call ends with GameRun.settle before returning.
 */
package cn.jalralio.game;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.WXUser;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start's {@code call <name> [json]} line: a call a game makes on the SDK's public API
 * (WXCommPlatform, WXSDK) on the running app, with the game's kind of listener. What the call
 * returns and what its listener is told are kept as lines for the start to print.
 */
final class GameCalls {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Shared list; lines accumulate across calls until news drains them.
     */
    private static final List<String> told = new ArrayList<>();

    private GameCalls() {
    }

    /** Makes the named call; its answer shows in {@link #news()}. */
    static void call(String name, String json) {
        WXCommPlatform sdk = WXCommPlatform.getInstance();
        Activity game = GlobalVariables.gameActivity;
        // With no JSON, args is an empty map and every args.get returns null. With JSON, Gson
        // parses into a map whose numbers come back as Double.
        Map<?, ?> args = json == null ? Map.of() : GSON.fromJson(json, Map.class);
        switch (name) {
            case "getPolicyData":
                // The return value is serialised to JSON, so the recorded line shows its fields.
                tell("getPolicyData: " + GSON.toJson(sdk.getPolicyData()));
                break;
            case "bind":
                sdk.bind(game, new WXBindCallListener() {
                    @Override
                    public void onBindSucceed(String phone) {
                        tell("bind: onBindSucceed " + phone);
                    }

                    @Override
                    public void onBindFailure(String msg) {
                        tell("bind: onBindFailure " + msg);
                    }
                });
                break;
            case "authenticate":
                sdk.authenticate(new WXAuthenticateCallListener() {
                    @Override
                    public void onAuthenticationSucceed(String result) {
                        tell("authenticate: onAuthenticationSucceed " + result);
                    }

                    @Override
                    public void onAuthenticationCancel() {
                        tell("authenticate: onAuthenticationCancel");
                    }
                });
                break;
            case "queryBindingStatus":
                sdk.queryBindingStatus(new WXQueryBindingStatusListener() {
                    @Override
                    public void onSucceed(boolean isBinding) {
                        tell("queryBindingStatus: onSucceed " + isBinding);
                    }

                    @Override
                    public void onFailure(String msg) {
                        tell("queryBindingStatus: onFailure " + msg);
                    }
                });
                break;
            case "openCustomerService":
                sdk.openCustomerService(game);
                break;
            case "share":
                sdk.share(game, (String) args.get("picLocalPath"), (String) args.get("title"), (String) args.get("subTitle"),
                        (String) args.get("returnUrl"), (String) args.get("desc"), msg -> tell("share: onShareSuccess " + msg));
                break;
            case "postAdv":
                // postAdv has no listener: the reports it sends show as the stand-in receives them.
                sdk.postAdv(game, GSON.fromJson(json, AdvData.class));
                break;
            case "showPolicyView":
                // Only a JSON boolean true selects privacy; a missing key or the string "true"
                // gives false.
                sdk.showPolicyView(game, Boolean.TRUE.equals(args.get("privacy")));
                break;
            case "setPrivacyStatusListener":
                sdk.setPrivacyStatusListener(status -> tell("privacy status listener: onPrivacyStatusCallback " + status));
                break;
            case "switchAccount":
                sdk.switchAccount(game, new WXSwitchListener() {
                    @Override
                    public void onSwitchSuccess(WXUser user) {
                        // Only the uid and name of the switched user are recorded.
                        tell("switchAccount: onSwitchSuccess uid=" + user.getUid() + " name=" + user.getName());
                    }

                    @Override
                    public void onSwitchFailure(String msg) {
                        tell("switchAccount: onSwitchFailure " + msg);
                    }
                });
                break;
            case "onLauncher":
                sdk.onLauncher(game, new WXInitListener() {
                    @Override
                    public void onInitSuccess() {
                        tell("onLauncher: onInitSuccess");
                    }

                    @Override
                    public void onInitFailure(String msg) {
                        tell("onLauncher: onInitFailure " + msg);
                    }
                });
                break;
            case "onLaunchCreate":
                sdk.onLaunchCreate(game);
                // Records whether onLaunchCreate made the activity finish, read straight after the
                // call returns.
                tell("onLaunchCreate: the activity " + (game.isFinishing() ? "finishes" : "goes on"));
                break;
            case "pay":
                // The listener is set on WXSDK before pay is called, so the outcome of this
                // payment reaches it.
                WXSDK.getInstance().setPayListener(new PPayListener() {
                    @Override
                    public void onPaySuccess(String msg, String order) {
                        tell("pay listener: onPaySuccess " + msg + " " + order);
                    }

                    @Override
                    public void onPayFailure(String msg, String order) {
                        tell("pay listener: onPayFailure " + msg + " " + order);
                    }
                });
                WXSDK.getInstance().pay(GSON.fromJson(json, PayInfo.class));
                break;
            default:
                // An unknown name throws here, so settle is never reached for it.
                throw new IllegalArgumentException("no game call " + name);
        }
        GameRun.settle();
    }

    /** What a listener of a call is told: kept for the start to print. */
    static void tell(String line) {
        // Lines are appended in arrival order, and news returns them in that order.
        told.add(line);
    }

    /** What the calls returned and their listeners were told since the last call. */
    static List<String> news() {
        // Copies first, then clears, so the returned list stays intact and the next news starts
        // empty. Two news calls in a row give the lines, then an empty list.
        List<String> out = new ArrayList<>(told);
        told.clear();
        return out;
    }
}
