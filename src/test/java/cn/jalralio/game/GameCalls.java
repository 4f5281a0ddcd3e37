package cn.jalralio.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wx.platform.WXCommPlatform;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The start's {@code call <name> [json]} line: a call a game makes on the SDK's public API
 * (WXCommPlatform, WXSDK) on the running app, with the game's kind of listener. What the call
 * returns and what its listener is told are kept as lines for the start to print.
 */
final class GameCalls {

    private static final List<String> told = new ArrayList<>();

    private GameCalls() {
    }

    /** Makes the named call; its answer shows in {@link #news()}. */
    static void call(String name, String json) {
        switch (name) {
            case "getPolicyData":
                tell("getPolicyData: " + new GsonBuilder().disableHtmlEscaping().create().toJson(WXCommPlatform.getInstance().getPolicyData()));
                break;
            case "pay":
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
                WXSDK.getInstance().pay(new Gson().fromJson(json, PayInfo.class));
                break;
            default:
                throw new IllegalArgumentException("no game call " + name);
        }
        GameRun.settle();
    }

    /** What a listener of a call is told: kept for the start to print. */
    static void tell(String line) {
        told.add(line);
    }

    /** What the calls returned and their listeners were told since the last call. */
    static List<String> news() {
        List<String> out = new ArrayList<>(told);
        told.clear();
        return out;
    }
}
