/*
 * Connects the platform's IChannel calls to UCGameSdk. init registers an event receiver and starts
 * the SDK, which then reports init, login, logout, exit, payment and account-switch results
 * through that receiver, and the receiver relays them to WXControlCenter. A login is completed
 * only after the SDK session id is sent to WXCallCenter for a user lookup. Payments are signed
 * locally, and their order id is saved in shared preferences so the next init or payment can ask
 * WXCallCenter for its status again; a status answer of either kind clears the saved id. The
 * receiver is unregistered when the lifecycle listener sees onDestroy.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.UCOrientation;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.plugin.utils.HashUtil;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXActivityListener;
import com.selrito.platform.callback.WXChannelCallBackListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Platform {
    protected static final String TAG = "uc";
    private static Platform instance = null;

    /**
     * Holds only the most recent countdown started by checkOrder; each call replaces the
     * reference.
     */
    private CountDownTimer timer = null;
    /**
     * Saved by init. pay reads signKey from it, so init must run before pay.
     */
    private WXSetting wxSetting;
    /**
     * Cleared when the SDK asks for an account switch; nothing else in this class writes it.
     */
    private String onAccountSwitchSID= "";

    // 自动补单
    private void autoPay(String order) {
        // Reads the order id left by an earlier pay. It stays non-empty until that order's status
        // query answers, because both query outcomes reset it to an empty string.
        String last = SpTools.getInstance().getString("order_last");
        if (!TextUtils.isEmpty(last)) {
            LogTools.e(TAG, "自动补单");
            queryOrder(last);
        }
        // init passes an empty string, so it only re-queries. pay passes its own order id, which
        // is stored after the old one is queried so a later launch can check it.
        if (!TextUtils.isEmpty(order)) {
            SpTools.getInstance().putString("order_last", order);
        }
    }
    private Platform() {
    }

    public void checkOrder(final String order_id) {
        if (!TextUtils.isEmpty(order_id)) {
            // Counts down 51 s with a 5 s tick. CountDownTimer ticks once at the start and then
            // every 5 s while at least 5 s remain, so the order is queried ten times, at about 0,
            // 5, … 45 s, before onFinish.
            timer = new CountDownTimer(1000 * 51, 1000 * 5) {
                @Override
                public void onTick(long millisUntilFinished) {
                    queryOrder(order_id);
                }
                @Override
                public void onFinish() {
                    LogTools.e(TAG, "onFinish");
                }
            };
            timer.start();
        }
    }
    private void queryOrder(final String order_id) {
        LogTools.e(TAG, "发货中:" + order_id);
        // The result arrives asynchronously. Success reports the payment to WXControlCenter, and
        // failure reports the info with the order id; either outcome clears order_last so autoPay
        // stops re-querying it.
        WXCallCenter.getInstance().onCheckOrderStatus(order_id, new WXChannelCallBackListener() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LogTools.e(TAG, "支付成功");
                WXControlCenter.getInstance().onPaySuccess(order_id);
                SpTools.getInstance().putString("order_last", "");
            }

            @Override
            public void onFailure(String info) {
                WXControlCenter.getInstance().onPayFailure(info, order_id);
                LogTools.e(TAG, "支付失败:" + info);
                SpTools.getInstance().putString("order_last", "");
            }
        });
    }
    public static Platform getInstance() {
        // Same double-checked lock as the other singletons: the unlocked test skips locking once
        // the instance exists, and the locked test prevents a second instance.
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }
    public void setActivityListener() {
        // The listener acts on only two lifecycle events; all other callbacks are left empty.
        WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {
            @Override
            public void onCreate(Activity context) {
                Intent intent = context.getIntent();
                // An Activity whose launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set is
                // finished right away in onCreate.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    context.finish();
                }

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }
            @Override
            public void onDestroy(Activity context) {
                // Undoes the registration done in init. eventReceiver is a field created along
                // with the Platform instance, so it is non-null here even if init never ran.
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }
        });

    }
    public void init(Activity context, WXSetting wxSetting) {
        this.wxSetting = wxSetting;
        Intent intent = context.getIntent();
        // The launch intent's data string, which may be null, is handed to the SDK as pullup_info.
        String uril = intent.getDataString();
        // Registered before initSdk so the receiver is already in place when the init result
        // events arrive.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        ParamInfo gameParamInfo = new ParamInfo();
        // gameid must be a decimal integer string; otherwise Integer.parseInt throws a
        // NumberFormatException that this method does not catch.
        gameParamInfo.setGameId(Integer.parseInt(wxSetting.getString("gameid")));
        gameParamInfo.setServerId(1);
        // A missing or empty orientation counts as "0". 0 selects landscape and any other integer
        // selects portrait, so "1" gives portrait, while a non-numeric value throws from parseInt.
        String version = TextUtils.isEmpty(wxSetting.getString("orientation")) ? "0" : wxSetting.getString("orientation");
        gameParamInfo.setOrientation(Integer.parseInt(version) == 0 ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("debugMode", false);
        sdkParams.put("pullup_info", uril);
        // Only AliLackActivityException is caught and printed; init still goes on to autoPay
        // afterwards.
        try {
            UCGameSdk.defaultSdk().initSdk(context,sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        // Re-queries any order a previous session left in order_last; the empty argument stores
        // nothing new.
        autoPay("");
    }
    public void login(Activity context) {
        try {
            UCGameSdk.defaultSdk().login(context,null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            WXControlCenter.getInstance().onInitSuccess();
        }
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            WXControlCenter.getInstance().onInitFailure(msg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogTools.e("uc", "onLoginSucc");
            // The session id is not reported as a login directly; doLogin first resolves it to a
            // user through WXCallCenter.
            doLogin(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            WXControlCenter.getInstance().onLoginFailure(msg);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            WXControlCenter.getInstance().onLogoutSuccess();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // The event carries no message, so an empty string is reported as the failure reason.
            // The exit-cancel handler below does the same.
            WXControlCenter.getInstance().onLogoutFailure("");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            WXControlCenter.getInstance().onExitSuccess();
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            WXControlCenter.getInstance().onExitFailure("");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            LogTools.e("uc", "onCreateOrderSucc");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Leaving the pay screen does not settle the order here. Its status is asked from
            // WXCallCenter instead, which then reports success or failure.
            queryOrder(orderInfo.getOrderId());
            LogTools.e("uc", "onPayUserExit");
        }

        /**
         * 切换账号请求
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String params) {
            LogTools.e("uc", "onAccountSwitchRequest");
            onAccountSwitchSID="";
            // Posted to the main looper so onAccountLogout runs on the UI thread, whatever thread
            // delivered the event.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WXControlCenter.getInstance().onAccountLogout();
                }
            });
        }
    };
    /**
     * Same user lookup as doLogin. On success it also tells the SDK the switch succeeded, through
     * switchAccountCallback with the sid and the looked-up account id, and then reports the new
     * login.
     */
    private void doLoginBySwitch (Activity activity, final String sid) {
        final Activity context = activity;
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("sid", sid);
        requestInfo.put("version", "9.0.0.1");
        WXCallCenter.getInstance().onChannelUserRequest(requestInfo, new WXChannelCallBackListener(){
            @Override
            public void onSuccess(final Map<String, String> userInfo) {
                LogTools.e("uc", "onLoginSucc onAccountSwitchSID id " + userInfo.get("id") + String.valueOf(context));
                try {
                    SDKParams params = new SDKParams();
                    params.put("success", true);
                    params.put("sid", sid);

                    params.put("account_id", userInfo.get("id"));
                    UCGameSdk.defaultSdk().switchAccountCallback(context, params);
                } catch( Exception exception) {
                    // Any exception from switchAccountCallback is only logged here, so the login
                    // report below still runs.
                    LogTools.e("uc", "Exception onLoginSucc onAccountSwitchSID id " + userInfo.get("id") + String.valueOf(context));
                }
                Map<String, String> loginInfo = new HashMap<String, String>();
                loginInfo.put("sid", sid);
                loginInfo.put("version", "9.0.0.1");
                // The looked-up id and name become the platform login. The sid and a fixed version
                // string go along as extra login info, and the last argument is null.
                WXControlCenter.getInstance().onLoginNew(userInfo.get("id"), userInfo.get("name"), loginInfo, null);
            }
            @Override
            public void onFailure(final String info) {
                WXControlCenter.getInstance().onLoginFailure(info);
            }
        });
    }
    /**
     * Sends the session id with a fixed version string to WXCallCenter. A found user is reported
     * to WXControlCenter as a new login with the same sid; a failed lookup is reported as a login
     * failure carrying its info.
     */
    private void doLogin(final String sid) {
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("sid", sid);
        requestInfo.put("version", "9.0.0.1");
        WXCallCenter.getInstance().onChannelUserRequest(requestInfo, new WXChannelCallBackListener(){
            @Override
            public void onSuccess(final Map<String, String> userInfo) {
                LogTools.e("uc", "onLoginSucc doLogin id " + userInfo.get("id"));
                Map<String, String> loginInfo = new HashMap<String, String>();
                loginInfo.put("sid", sid);
                loginInfo.put("version", "9.0.0.1");
                WXControlCenter.getInstance().onLoginNew(userInfo.get("id"), userInfo.get("name"), loginInfo, null);
            }
            @Override
            public void onFailure(final String info) {
                WXControlCenter.getInstance().onLoginFailure(info);
            }
        });
    }
    public void switchAccount(Activity context) {
        // Logs out and then opens login again at once; if logout throws, login is skipped. An
        // AliLackActivityException is dropped without a trace, while an AliNotInitException is
        // printed.
        try {
// 调用SDK logout登出当前账号
            UCGameSdk.defaultSdk().logout(context, null);
// 调用SDK login弹出登录界面
            UCGameSdk.defaultSdk().login(context, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public void logout(Activity context) {
        try {
// 调用SDK logout登出当前账号
            UCGameSdk.defaultSdk().logout(context, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public void pay(Activity context, WXPayInfo payInfo) {
        // First re-queries any earlier pending order, then records this one so it can be queried
        // again if the app stops before a status answer.
        autoPay(payInfo.getOrderId());
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("callbackInfo", payInfo.getExtraInfo());
        requestInfo.put("notifyUrl", "");
        // The price is divided by 100 before being turned into a string for the SDK's amount
        // field.
        requestInfo.put("amount", payInfo.getPrice() / 100 + "");

        requestInfo.put("cpOrderId", payInfo.getOrderId()); // 订单号
        // The channel id shared through IChannel is sent as accountId.
        requestInfo.put("accountId", IChannel.channelId);
        // signType is sent to the SDK, but sign() leaves it out of the signed string.
        requestInfo.put("signType", "MD5");
        SDKParams ucpaybundle = new SDKParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(requestInfo);
        ucpaybundle.putAll(params);
        // The signature is computed from the string map alone and added to the bundle last, so it
        // is never part of its own input.
        ucpaybundle.put("sign", sign(requestInfo, wxSetting.getString("signKey")));
        try {
            // Any exception from pay is caught and printed; the order stays in order_last for a
            // later re-query.
            UCGameSdk.defaultSdk().pay(context,ucpaybundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void submitRoleData(Activity context, SubmitData submitData) {
        // A null submitData sends nothing.
        if(submitData != null) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", submitData.getRoleId());
            sdkParams.put("roleName", submitData.getRoleName());
            // roleLevel, and the create time when present, must parse as longs. These parses run
            // outside the try, so a NumberFormatException reaches the caller.
            sdkParams.put("roleLevel",  Long.parseLong(submitData.getRoleLevel()));
            Log.i("wx_uc","time: "+submitData.getCreateRoleTime());
            // An empty or null create time is replaced with the current time in milliseconds.
            if (!TextUtils.isEmpty(submitData.getCreateRoleTime())){
                sdkParams.put("roleCTime", Long.parseLong(submitData.getCreateRoleTime()));
            }
            else{
                sdkParams.put("roleCTime", System.currentTimeMillis());
            }
            sdkParams.put("zoneId", submitData.getZoneId());
            sdkParams.put("zoneName", submitData.getZoneName());
            try {
                // IllegalArgumentException and AliLackActivityException are swallowed silently;
                // only AliNotInitException is printed.
                UCGameSdk.defaultSdk().submitRoleData(context,sdkParams);
            } catch (IllegalArgumentException e) {
            } catch (AliLackActivityException e) {
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    public void exit(Activity context) {
        try {
            // The exit result arrives later through the receiver, as either exit success or an
            // exit failure with an empty message.
            UCGameSdk.defaultSdk().exit(context,null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the string to hash from the entries in key order, skipping sign, signType and null
     * values. Each entry is written as key=value with no separator, empty values included, and the
     * key is appended at the end. Example: {amount=6, cpOrderId=A1, signType=MD5} gives
     * "amount=6cpOrderId=A1" followed by the key.
     */
    private String sign(Map<String, String> params, String signKey) {
        TreeMap<String, String> sortedParams = new TreeMap<String, String>(
                params);
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if ("sign".equals(entry.getKey()) || "signType".equals(entry.getKey())) {
                continue;
            }
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        sb.append(signKey);
        // replaceAll strips every '&' anywhere, including inside values and the key, before
        // hashing and lower-casing the digest.
        return HashUtil.hash(sb.toString().replaceAll("&", "")).toLowerCase();
    }
    /**
     * Returns an age as a string: "0" when the birth date is after now or when any exception is
     * thrown, otherwise a value from the calendar-year difference adjusted by comparing the day of
     * the year. It uses android.icu Calendar, which needs API level 24 or later.
     */
    private String getAgeByBirth(Date birth) throws Exception {
        int age = 0;
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());// 当前时间

            Calendar birthDay = Calendar.getInstance();
            birthDay.setTime(birth);
            if (birthDay.after(now)) {
//如果传入的时间，在当前时间的后面，返回0岁
                age = 0;
            } else {
                age = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) > birthDay
                        .get(Calendar.DAY_OF_YEAR)) {
//生日已过年龄+1
                    age += 1;
                }
            }
            return age + "";
        } catch (Exception exception) {
        }
        return "0";
    }
    public Date parse(String dateStr) {
        // Expects an eight-digit year-month-day string. Text that fails to parse gives null, so
        // callers must check for it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
