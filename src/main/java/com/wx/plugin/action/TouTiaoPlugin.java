/*
 * Bridges lifecycle, registration, purchase and identifier queries to an optional class found by
 * name at run time. Most methods build a new plugin object per call and invoke one method by name
 * with explicit types; getOaid instead obtains the object through the plugin's getInstance.
 * Failures are logged and swallowed, and the getters then return fixed defaults: "0" for getSsId
 * and getOaid, "" for getSdkVersion and getChannelAid. getSsId also checks an AdController flag
 * before touching the plugin.
 */
package com.wx.plugin.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;
import com.wx.report.AdController;
import com.wx.plugin.utils.DeviceUtils2;

/**
 * Forwards events to the optional TouTiao plugin via reflection; a missing plugin is logged and ignored.
 */
public class TouTiaoPlugin {
    private static final String TAG = "toutiao_action_plugin";
    public static TouTiaoPlugin instance;

    /**
     * Lazily builds the shared instance, rechecking for null inside the class lock so that
     * concurrent first calls yield one object.
     */
    public static TouTiaoPlugin getInstance() {
        if (instance == null) {
            synchronized (TouTiaoPlugin.class) {
                if (instance == null) {
                    instance = new TouTiaoPlugin();
                }
            }
        }
        return instance;
    }

    public void resume(Activity activity) {
        LogTools.e(TAG, "toutiao resume");
        try {
            String action = "onResume";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Activity.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public String getSsId() {
        String ssid = "0";
        // When AdController reports toutiaoEnabled as false, the plugin is never queried and "0"
        // is returned even if the plugin is present.
        if (AdController.getInstance().toutiaoEnabled) {
            try {
                String action = "getSsId";
                Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
                Object instance = pluginClass.newInstance();
                Class[] classes = new Class[]{};
                Object[] params = new Object[]{};
                // String.valueOf turns a null reply into "null", so a caller may see "null" rather
                // than "0".
                ssid = String.valueOf(ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes, params));
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
        LogTools.e(TAG, "toutiao ssid " + ssid);
        return ssid;
    }

    public String getOaid() {
        LogTools.e(TAG, "toutiao getTouTiaoOAID...");
        String oaid = "0";
        // Throwable is caught here, so errors such as NoClassDefFoundError also end in the "0"
        // default, not only exceptions.
        try {
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            // The class object is passed as the target, and no parameter types are given, unlike
            // the typed calls elsewhere.
            Object instance = ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", pluginClass, "getInstance");
            oaid = String.valueOf(ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", instance, "getTouTiaoOAID"));
        } catch (Throwable e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
        return oaid;
    }

    public void register() {
        try {
            LogTools.e(TAG, "toutiao register");
            String action = "setRegister";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    params);
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * The device id is fetched inside the try, so a failure there also reaches the catch and the
     * plugin is not initialized. The id goes to the plugin as the fourth argument, after app id
     * and key.
     */
    public void initApplication(Context context, String appId, String appKey) {
        LogTools.e(TAG, "toutiao initApplication");
        try {
            String deviceId = DeviceUtils2.getDeviceId(context);
            String action = "initApplication";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class, String.class, String.class, String.class};
            Object[] params = new Object[]{context, appId, appKey, deviceId};
            ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    params);
        } catch (Throwable e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
            if (context != null) {
                Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getSdkVersion() {
        String sdkVersion = "";
        try {
            String action = "getSdkVersion";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            // The prefix "jrtt_v" tags the version, e.g. a reply of 3.0 gives "jrtt_v3.0". On
            // failure the empty string is returned.
            sdkVersion = "jrtt_v" + ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    params);
        } catch (Exception e) {
            LogTools.e(TAG, "plugin not found ignore error: getSdkVersion");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
        return sdkVersion;
    }

    /**
     * Same lookup as ChannelPlugin.getChannelAid, but against this plugin class. A missing class
     * yields "", while a null reply yields "null".
     */
    public String getChannelAid(Context context) {
        LogTools.e(TAG, "toutiao getChannelAid...");
        String channelAid = "";
        try {
            String action = "getChannelAid";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class};
            Object[] params = new Object[]{context};
            channelAid = String.valueOf(ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    params));
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
        return channelAid;
    }

    /**
     * Mirrors resume, calling the plugin's onPause with the given activity.
     */
    public void pause(Activity activity) {
        try {
            LogTools.e(TAG, "toutiao pause");
            String action = "onPause";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Activity.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * Passes the purchase JSON unchanged to the plugin's setPurchase as its single String
     * argument.
     */
    public void purchase(String json) {
        try {
            LogTools.e(TAG, "toutiao purchase");
            String action = "setPurchase";
            Class pluginClass = Class.forName("com.wx.tt.WXTouTiao");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{String.class};
            Object[] params = new Object[]{json};
            ReflectUtils.invokeMethodByNameTyped("com.wx.tt.WXTouTiao", instance, action, classes,
                    params);
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

}
