/*
 * Relays game lifecycle, registration, role and payment events to an optional SDK class located by
 * name at run time. Each method resolves that class, builds a new object with its no-argument
 * constructor and invokes one method by name with explicit parameter types, so no plugin object is
 * kept between calls. Failures are caught per call and logged, so callers carry on whether or not
 * the plugin is bundled. Only init also shows a toast on failure.
 */
package com.wx.plugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * Forwards game events to the optional Qilin SDK plugin via reflection; a missing plugin is logged and ignored.
 */
public class IqiyiPlugin {
    /**
     * Log tag used by every method here.
     */
    private static String TAG = "iqiyi_qilin_action_plugin";
    public static IqiyiPlugin instance;

    /**
     * Lazily creates the shared instance on first call. The second null check inside the lock
     * stops two racing threads from each creating one.
     */
    public static IqiyiPlugin getInstance() {
        if (instance == null) {
            synchronized (IqiyiPlugin.class) {
                if (instance == null) {
                    instance = new IqiyiPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * The level arrives as text. Null or unparsable input such as "abc" or " 5" falls back to 0,
     * while "12" becomes 12.
     */
    public void upgradeRole(String level) {
        int levelInt = 0;
        if (level != null) {
            try {
                levelInt = Integer.parseInt(level);
            } catch (Exception e) {
            }
        }
        try {
            LogTools.e(TAG, "onGameUpgradeRole... levelInt ===> " + levelInt);
            String action = "onGameUpgradeRole";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            // Declared as primitive int, so the lookup matches a method taking int; the boxed
            // levelInt is passed as the argument.
            Class[] classes = {int.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{levelInt});
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void register() {
        try {
            LogTools.e(TAG, "onRegister...");
            String action = "onRegister";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            // Empty type and argument arrays select the plugin's no-argument onRegister.
            Class[] classes = {};
            Object[] params = {};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    params);
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * Arguments are passed in the order context, appId, token, matching the declared types
     * Context, String, String.
     */
    public void init(Context context, String appId, String token) {
        try {
            LogTools.e(TAG, "init...");
            String action = "init";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {Context.class, String.class, String.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{context, appId, token});
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
            // Init is the one failure here surfaced to the user: a long toast appears when a
            // context is available.
            if (context != null) {
                Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void pay(String json) {
        try {
            LogTools.e(TAG, "onPay...");
            String action = "onPay";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {String.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{json});
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void resume(Activity activity) {
        try {
            LogTools.e(TAG, "onResume...");
            String action = "onResume";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {Activity.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void createRole(String userInfo) {
        try {
            LogTools.e(TAG, "onGameCreateRole...");
            // TextUtils.isEmpty covers both null and "", so the plugin always receives a non-null
            // string.
            if (TextUtils.isEmpty(userInfo)) {
                userInfo = "";
            }
            String action = "onGameCreateRole";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {String.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{userInfo});
        } catch (Exception e) {
            LogTools.e(TAG, "aiqiyi sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * The reply is prefixed with "iqiyi_v", e.g. a reply of 2.1 gives "iqiyi_v2.1" and a null
     * reply gives "iqiyi_vnull". Any failure leaves the empty string.
     */
    public String getSdkVersion() {
        String sdkVersion = "";
        try {
            String action = "getSdkVersion";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {};
            Object[] params = {};
            sdkVersion = "iqiyi_v" + ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    params);
        } catch (Exception e) {
            LogTools.e(TAG, "plugin not found ignore error: getSdkVersion");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
        return sdkVersion;
    }

    /**
     * Follows the same reflective pattern as resume, passing the activity being destroyed to the
     * plugin's onDestroy.
     */
    public void destroy(Activity activity) {
        try {
            LogTools.e(TAG, "onDestroy...");
            String action = "onDestroy";
            Class pluginClass = Class.forName("com.wx.qilin.WXQilinSdk");
            Object instance = pluginClass.newInstance();
            Class[] classes = {Activity.class};
            ReflectUtils.invokeMethodByNameTyped("com.wx.qilin.WXQilinSdk", instance, action, classes,
                    new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "kuaishou sdk not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }
}
