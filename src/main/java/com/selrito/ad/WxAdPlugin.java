/*
 * Logs and returns one hard-coded version string; nothing else is computed or stored.
 */
package com.selrito.ad;

import android.util.Log;

/**
 *
 * 说明：对外提供sdk版本信息
 *
 */
public class WxAdPlugin {

    private String TAG = "wx_WxAdPlugin";

    public String getSdkVersion() {
        Log.i(TAG, "getSdkVersion ===> " + "gromore_v6.6.0.7");
        return "gromore_v6.6.0.7";
    }


}
