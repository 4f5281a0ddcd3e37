/*
 * Forwards login-verification data and account and exit events to the platform's DataUploader and
 * WXControlCenter handlers.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.data.DataUploader;
import com.wx.platform.control.WXControlCenter;

public class WXLoginVerify{

    public WXLoginVerify(){
    }

    /**
     * Session verification is sent only when extradata is non-empty; username and password are
     * passed through unchanged, and an empty extradata only logs.
     */
    public static void Login_Verification(String username, String password, String extradata){

        if(!TextUtils.isEmpty(extradata)){
            DataUploader.verifySession(username, password, extradata);
        }else{
            LogTools.e("WXLoginVerify","data null");
        }
    }

    public void onAccountLogout() {
        WXControlCenter.getInstance().onAccountLogout();
    }

    public void onExitFailure() {
        WXControlCenter.getInstance().onExitFailure("取消");
    }

    public void onExitSuccess() {
        WXControlCenter.getInstance().onExitSuccess();
    }

    public void onGameExit() {
        WXControlCenter.getInstance().onGameExit();
    }

    public void onTimeOver() {
        WXControlCenter.getInstance().onTimeOver();
    }
}
