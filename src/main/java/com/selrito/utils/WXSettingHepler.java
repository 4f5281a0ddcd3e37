/*
 * Caches one WXSetting for the app. initWXSetting must be called first, because it loads the
 * config only while nothing is cached. If getWXSetting runs earlier, it caches an empty setting,
 * and initWXSetting will then return that empty one.
 */
package com.selrito.utils;

import android.content.Context;

import com.selrito.platform.utils.LogTools;

/**
 * @Description: WXSetting 帮助类
 */
public class WXSettingHepler {
    private static final String TAG = "WXSettingHepler";

    private static WXSettingHepler sInstance;
    private WXSetting sWXSetting;

    private WXSettingHepler() {

    }

    public static WXSettingHepler getInstance() {
        if (sInstance == null) {
            synchronized (WXSettingHepler.class) {
                if (sInstance == null) {
                    sInstance = new WXSettingHepler();
                }
            }
        }
        return sInstance;
    }

    public WXSetting initWXSetting(Context context) {
        if (sWXSetting == null) {
            sWXSetting = WXProperties.getInstance().getPropertiesData(context);
        }
        return sWXSetting;
    }

    public WXSetting getWXSetting() {
        // Logs an empty message and falls back to a setting with no entries.
        if (sWXSetting == null) {
            LogTools.e(TAG,"");
            sWXSetting = new WXSetting();
        }
        return sWXSetting;
    }
}
