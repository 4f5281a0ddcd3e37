/*
 * Singleton that starts a WeChat login through the open SDK. It keeps one IWXAPI handle registered
 * with an app id, plus the activity and listener for the current attempt. initWX creates the
 * handle up front; the three-argument wxLogin creates it on demand, while the one-argument form
 * needs initWX first. Both forms check that the client app is installed and report failure through
 * the listener if it is not, then send a SendAuth request for the snsapi_userinfo scope. No reply
 * is handled here; getWxCallListener exposes the stored listener to whatever receives the reply.
 */
package com.wx.sdk.common;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.utils.PTools;

public class WXLogin {

    public static WXLogin instance;
    public IWXAPI iwxApi = null;
    public Activity activity = null;
    public boolean isBuoy = false;//是否是浮标触发的微信登录
    public WXCallListener callListener=null;

    public static WXLogin getInstance() {
        if (instance == null) {
            synchronized (WXLogin.class) {
                if (instance == null) {
                    instance = new WXLogin();
                }
            }
        }
        return instance;
    }

    public IWXAPI getIWXAPI() {
        return iwxApi;
    }

    public WXCallListener getWxCallListener(){
        return callListener;
    }
    public void initWX(Activity activity, String appId) {
        // An empty appId leaves the API handle unset, so the one-argument wxLogin then only
        // reports failure.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        this.activity = activity;
        iwxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        if(iwxApi !=null){
           iwxApi.registerApp(appId);
        }
    }

    public void wxLogin(Activity context,String appId,WXCallListener listener) {
        // The listener and isBuoy are stored before the argument check, so they are set even when
        // the call returns early.
        callListener=listener;
        isBuoy=true;
        // With an empty appId or a null context the call returns without notifying the listener.
        if(TextUtils.isEmpty(appId)  || context ==null){
           return;
        }
        // Reuses a handle from initWX or an earlier call, so the appId passed here matters only
        // when no handle exists yet.
        if (iwxApi ==null){
            iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
            if(iwxApi !=null){
                iwxApi.registerApp(appId);
            }
        }
        if(iwxApi !=null) {
            if (!iwxApi.isWXAppInstalled()) {
                PTools.showToast(context, "请安装最新版本的微信客户端");
                if(listener !=null){
                    listener.wxLoginFailure("failure");
                }
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // The scope and state match those sent by the one-argument form below.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            iwxApi.sendReq(req);
        }
    }

    public void wxLogin(WXCallListener listener) {
        callListener=listener;
        // Requires initWX first; with no handle the listener gets wxLoginFailure("failure").
        if (iwxApi== null) {
            if(listener !=null){
                listener.wxLoginFailure("failure");
            }
            return;
        }
        if (!iwxApi.isWXAppInstalled()) {
            // The toast uses the activity saved by initWX.
            PTools.showToast(activity, "请安装最新版本的微信客户端");
            if(listener !=null){
                listener.wxLoginFailure("failure");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        iwxApi.sendReq(req);
    }

}
