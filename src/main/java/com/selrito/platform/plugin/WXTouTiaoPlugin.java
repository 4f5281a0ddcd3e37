/*
 * Forwards lifecycle and event calls to an optional class that is looked up by name at run time,
 * so the host runs whether or not that class is present. Callers use the lazily created singleton
 * for initApplication, per-Activity resume and pause, register and purchase events, and getSsId,
 * which reads an identifier back. Each method builds a new instance of the target with its no-arg
 * constructor and calls one method on it through WXReflectUtil. Any exception is logged and
 * swallowed rather than passed on. The static isInit flag is the only state kept between calls.
 */
package com.selrito.platform.plugin;

import android.app.Activity;
import android.content.Context;

import com.selrito.platform.WXInterfaceAd;
import com.selrito.platform.utils.LogTools;
import com.selrito.platform.utils.WXReflectUtil;
import com.selrito.utils.DeviceUtils;

/**
 * 头条组件
 */
public class WXTouTiaoPlugin {
    private static final String TAG = "toutiao_action_plugin";
    private static final String TT_CLASS = "com.wx.tt.WXTouTiao";
    private static final String TT_INIT = "initApplication";
    private static final String TT_REGISTER = "setRegister";
    private static final String TT_PURCHASE = "setPurchase";
    private static final String TT_SSID = "getSsId";
    private static final String TT_RESUME = "onResume";
    private static final String TT_PAUSE = "onPause";
    private static WXTouTiaoPlugin instance;
    /**
     * Ends up true only after an initApplication call in which nothing threw.
     */
    private static boolean isInit = false;

    private WXTouTiaoPlugin() {
    }

    public static WXTouTiaoPlugin getInstance() {
        if (instance == null) {
            synchronized (WXTouTiaoPlugin.class) {
                if (instance == null) {
                    instance = new WXTouTiaoPlugin();
                }
            }
        }
        return instance;
    }

    public void initApplication(Context application, String sdk_version_name, String app_name) {
        LogTools.e(TAG, "toutiao initApplication");
        // Set before the attempt, so the flag is already true while the target runs. The catch
        // below resets it.
        isInit = true;
        try {
            // The device id becomes the fourth argument, after the context, SDK version name and
            // app name.
            String uLink = DeviceUtils.getDeviceId(application);
            // Four types in the same order as the argument array: Context, then three Strings.
            Class paramsType[] = new Class[4];
            paramsType[0] = Context.class;
            paramsType[1] = String.class;
            paramsType[2] = String.class;
            paramsType[3] = String.class;
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_INIT, paramsType, new Object[]{application, sdk_version_name, app_name, uLink});
        } catch (Exception e) {
            // Any exception ends here, not only a missing class, because the try covers both the
            // device id lookup and the reflective call.
            isInit = false;
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void onResume(Activity activity) {
        LogTools.e(TAG, "toutiao resume");
        try {
            Class paramsType[] = new Class[1];
            paramsType[0] = Activity.class;
            // A new target instance is made on every call, so no Java instance is reused between
            // resume and pause.
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_RESUME, paramsType, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void onPause(Activity activity) {
        try {
            LogTools.e(TAG, "toutiao pause");
            Class paramsType[] = new Class[1];
            paramsType[0] = Activity.class;
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_PAUSE, paramsType, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void setRegister() {
        try {
            LogTools.e(TAG, "toutiao register");
            // Empty type and argument arrays select the no-argument form of the target method.
            Class paramsType[] = new Class[0];
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_REGISTER, paramsType, new Object[0]);
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void setPurchase(String order) {
        try {
            LogTools.e(TAG, "toutiao purchase");
            Class paramsType[] = new Class[1];
            paramsType[0] = String.class;
            // The order string is passed unchanged as the only argument.
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_PURCHASE, paramsType, new Object[]{order});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public String getSsId() {
        // "0" is the result whenever isToutiao is false or the call below throws. Because
        // String.valueOf always yields text, callers always get a non-null string.
        String ssId = "0";
        // Reflection happens only when WXInterfaceAd reports isToutiao; otherwise the default is
        // logged and returned.
        if (WXInterfaceAd.getInstance().isToutiao()) {
            try {
                Class paramsType[] = new Class[0];
                // Whatever the target method returns is converted to text with String.valueOf.
                ssId = String.valueOf(WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_SSID, paramsType, new Object[0]));
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
        LogTools.e(TAG, "toutiao ssid " + ssId);
        return ssId;
    }
}
