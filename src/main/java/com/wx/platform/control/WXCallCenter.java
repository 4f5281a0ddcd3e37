/*
 * Gives callers one shared entry point for platform requests, where almost every method forwards
 * its arguments unchanged to one static DataUploader method and onTimeOver goes to the
 * WXControlCenter singleton instead. Methods that take a WXChannelCallBackListener or
 * WXCommonListener hand it straight through, so any result reaches the caller through that
 * listener rather than through a return value. The class keeps no state of its own beyond the
 * lazily created shared instance, so calls need no set order among themselves.
 */
package com.wx.platform.control;

import android.app.Activity;

import com.wx.data.DataUploader;
import com.wx.data.UrlPaths;
import com.selrito.platform.callback.WXChannelCallBackListener;
import com.selrito.platform.callback.WXCommonListener;

import java.util.Map;

public class WXCallCenter {

    public static final String ANDROID_SGIN = "androidsign";
    /**
     * 请求渠道支付订单接口
     */
    public static final String GET_CHANNEL_PAY_ORDER = "getChannelPayOrder";
    /**
     * 请求渠道用户信息
     */
    public static final String GET_CHANNEL_USER_INFO = "getChannelUserInfo";
    /**
     * 查询渠道订单
     */
    public static final String QUERY_CHANNEL_ORDER = "orderQuery";

    public static WXCallCenter instance;

    /**
     * Lazily creates the shared instance; the unlocked first check skips the lock once the
     * instance exists, and the second check inside the lock stops a thread that waited on the lock
     * from building another instance.
     */
    public static WXCallCenter getInstance() {
        if (instance == null) {
            synchronized (WXCallCenter.class) {
                if (instance == null) {
                    instance = new WXCallCenter();
                }
            }
        }
        return instance;
    }

    public void onTimeOver() {
        // Forwards to the control center's singleton, so the time-over handling lives there and
        // not here.
        WXControlCenter.getInstance().onTimeOver();
    }

    /**
     * 获取服务器路径
     */
    public String getDoMain() {
        // Reads UrlPaths.baseUrl on each call, so a later change to that field shows up in the
        // next result.
        return UrlPaths.baseUrl;
    }

    /**
     * request data
     *
     * @param wxCommonListener listening callback
     */
    public void on(final WXCommonListener wxCommonListener) {
        // Hands the listener to queryStatusFlag; whatever status comes back reaches the caller
        // only through that listener.
        DataUploader.queryStatusFlag(wxCommonListener);
    }

    /**
     * 请求渠道支付订单
     *
     * @param wxChannelCallBackListener listening callback
     */
    @Deprecated
    public void onChannelOrderRequest(Activity activity, final Map<String, String> paramsMap, final WXChannelCallBackListener wxChannelCallBackListener) {
        DataUploader.getChannelPayOrder(activity, paramsMap, wxChannelCallBackListener);
    }

    /**
     * 请求渠道用户信息
     */
    @Deprecated
    public void onChannelUserRequest(final Map<String, String> paramsMap, final WXChannelCallBackListener wxChannelCallBackListener) {
        DataUploader.getChannelUserInfo(paramsMap, wxChannelCallBackListener);
    }

    @Deprecated
    public void onChannelCheckOrderRequest(String extension, final WXChannelCallBackListener wxChannelCallBackListener) {
        DataUploader.checkOrder(extension, wxChannelCallBackListener);
    }

    /**
     * Unlike the deprecated channel requests above, the request method is chosen by the caller's
     * callbackMethod string and passed with the map to getChannelOther.
     */
    public void onChannelCommonRequest(String callbackMethod, final Map<String, String> resultMap, final WXChannelCallBackListener wxChannelCallBackListener) {
        DataUploader.getChannelOther(callbackMethod, resultMap, wxChannelCallBackListener);
    }

    /**
     * 查询订单状态
     *
     * @param orderNo              订单号
     * @param wxChannelCallBackListener 接口
     */
    public void onCheckOrderStatus(String orderNo, final WXChannelCallBackListener wxChannelCallBackListener) {
        DataUploader.checkOrderStatus(orderNo, wxChannelCallBackListener);
    }

    /**
     * 订单查询
     *
     * @param orderNo                   订单号
     * @param wxCommonListener 接口
     */
    public void onCheckYYBRequest(String orderNo, final WXCommonListener<String> wxCommonListener) {
        DataUploader.payBack(orderNo, wxCommonListener);
    }


    /**
     * 登录校验
     */
    public void onLoginVerification(String uid, String channel, String gameId) {
        // Takes no listener, so the caller gets no result or failure signal from this call.
        DataUploader.verifySession(uid, channel, gameId);
    }

    /**
     * 通知支付成功
     *
     * @param orderNo 订单号
     */
    public void onPaySucceed(String orderNo) {
        // Reports the order number alone with no listener, so the caller learns nothing of the
        // outcome here.
        DataUploader.reportClientPaySuccess(orderNo);
    }


    public void verifyInfantOrder(String callbackMethod, String orderNoStr, String order, final WXChannelCallBackListener wxChannelCallBackListener) {
        // Passes all four arguments through in the same order.
        DataUploader.verifyInfantOrder(callbackMethod, orderNoStr, order, wxChannelCallBackListener);
    }

    public void postAdvChannel(Map<String, String> channelMap) {
        // Fire-and-forget like postAdvVivo below: neither takes a listener.
        DataUploader.postAdvChannel(channelMap);
    }

    public void postAdvVivo(String imei) {
        DataUploader.postAdvVivo(imei);
    }

    public void onCommonRequest(String callbacktMethod, String paramStr, final WXCommonListener<String> wxCommonListener) {
        // Same shape as onChannelCommonRequest but with a single string of parameters and a
        // string-typed common listener.
        DataUploader.commonRequest(callbacktMethod, paramStr, wxCommonListener);
    }
}
