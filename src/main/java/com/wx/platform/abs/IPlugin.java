/*
 * Abstract set of operations that a channel implements. Account actions (login, switch account,
 * logout), payment, exit and role-data reporting each take the current Activity. Hooks pass login
 * and payment details back in, with user ids, extras and listeners. init receives the WXSetting
 * alongside the Activity.
 */
package com.wx.platform.abs;

import android.app.Activity;

import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * 渠道插件: the calls WXControlCenter makes on a channel.
 */
public abstract class IPlugin {

    public abstract void init(Activity activity, WXSetting setting);

    public abstract void login(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, WXPayInfo payInfo);

    public abstract void exit(Activity activity);

    public abstract void submitRoleData(Activity activity, SubmitData data);

    /**
     * onLoginLow and onLoginNew share one signature; the callback's only method, authenticate,
     * takes a WXUser.
     */
    public abstract void onLoginLow(String userId, String userName, Map<String, String> extras, WXUserCallBackListener callback);

    public abstract void onLoginNew(String userId, String userName, Map<String, String> extras, WXUserCallBackListener callback);

    public abstract void onWxLogin(String uid, String userName, String token, Map<String, String> extras);

    /**
     * Here the price travels as a String, whereas WXPayInfo holds it as an int.
     */
    public abstract void payHandler(String orderId, String price);

    public abstract void setChannelProperty(String channelId, String channelName);
}
