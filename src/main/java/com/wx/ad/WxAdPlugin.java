/*
 * Returns a fixed channel SDK version string and logs it on each call.
 */
package com.wx.ad;

import android.util.Log;

public class WxAdPlugin {

    private String TAG = "wx_WxAdPlugin";

    public String getSdkVersion() {
        Log.i(TAG, "getSdkVersion ===> " + "uc_v3.2.6.1");
        return "uc_v3.2.6.1";
    }
}
