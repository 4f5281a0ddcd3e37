/*
 * Receives the intents that come back after an IWXAPI authorization request. onCreate and
 * onNewIntent give each intent to the IWXAPI held by WXLogin, which calls onResp. onResp turns the
 * response code into a success or failure call on the WXCallListener stored in WXLogin, then
 * closes the activity.
 */
package com.wx.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wx.platform.WXActivityHandler;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;

public class WXEntryActivityHandler extends WXActivityHandler implements IWXAPIEventHandler {
    /**
     * Taken from WXLogin in onCreate; while it is null, incoming intents are not handled.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXLogin.getInstance().getIWXAPI();
        // Any exception from intent handling is printed and swallowed, so the activity stays open
        // with no callback.
        try {
            Intent intent = getIntent();
            if (wxApi != null) {
                wxApi.handleIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this newest one.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WXCallListener callListener = WXLogin.getInstance().getWxCallListener();
        // Without a listener the user sees a toast, and this path returns before the finish() call
        // at the end.
        if (callListener == null) {
            Toast.makeText(this, "授权失败,请重新授权", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only a response whose getType() is 1 is cast to SendAuth.Resp; an ERR_OK
                // response of any other type is reported as a failure.
                if (resp.getType() == 1) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    String code = sendResp.code;
                    // A null or empty code counts as a failure, not a success.
                    if (!TextUtils.isEmpty(code)) {
                        callListener.wxLoginSuccess(code);
                    } else {
                        callListener.wxLoginFailure("授权失败,授权码异常");
                    }
                } else {
                    callListener.wxLoginFailure("授权失败");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:  						// 用户取消
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //用户不允许授权
                callListener.wxLoginFailure(resp.errStr);
                break;
            default:
                callListener.wxLoginFailure("授权失败,未知错误");
                break;
        }
        // Runs after every listener call in the switch, so each handled response closes the
        // activity.
        finish();
    }
}
