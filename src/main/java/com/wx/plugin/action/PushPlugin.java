/*
 * Forwards push setup and alias registration to an optional push class found by name at run time.
 * initApplication must run first. It sets the shared static flag only when the reflective call
 * returns without throwing, and onCreate and addAlias return at once while that flag is false.
 * Each call builds a new plugin object and logs failures rather than rethrowing them.
 */
package com.wx.plugin.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * Drives the optional push plugin via reflection; later calls are skipped unless initApplication succeeded.
 */
public class PushPlugin {
    public static PushPlugin instance;
    /**
     * Process-wide flag. It is true only after the latest initApplication succeeded, and a later
     * attempt that throws resets it to false.
     */
    public static boolean initialized = false;

    public static PushPlugin getInstance() {
        if (instance == null) {
            synchronized (PushPlugin.class) {
                if (instance == null) {
                    instance = new PushPlugin();
                }
            }
        }
        return instance;
    }

    public void initApplication(Context context, String appKey) {
        try {
            LogTools.e("push_action_plugin", "push onCreate");
            String action = "initApplication";
            Class pluginClass = Class.forName("com.wx.upush.WXPush");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class, String.class};
            Object[] params = new Object[]{context, appKey};
            ReflectUtils.invokeMethodByNameTyped("com.wx.upush.WXPush", instance, action, classes, params);
            // Set after the invoke, so an exception from class lookup, construction or the call
            // itself leaves the flag false.
            initialized = true;
        } catch (Exception e) {
            LogTools.e("push_action_plugin", "push plugin not found ignore error");
            LogTools.e("push_action_plugin", "error: " + e.getMessage());
            initialized = false;
        }
    }

    public void onCreate(Context context) {
        // Returns silently, without logging, when initialization has not succeeded.
        if (!initialized) return;
        try {
            LogTools.e("push_action_plugin", "push onCreate");
            String action = "onCreate";
            Class pluginClass = Class.forName("com.wx.upush.WXPush");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class};
            Object[] params = new Object[]{context};
            ReflectUtils.invokeMethodByNameTyped("com.wx.upush.WXPush", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("push_action_plugin", "push plugin not found ignore error");
            LogTools.e("push_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * Sends context, alias and alias type in that order, matching the declared parameter types
     * Context, String, String.
     */
    public void addAlias(Context context, String alias, final String aliasType) {
        if (!initialized) return;
        try {
            LogTools.e("push_action_plugin", "push addAlias");
            String action = "addAlias";
            Class pluginClass = Class.forName("com.wx.upush.WXPush");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class, String.class, String.class};
            Object[] params = new Object[]{context, alias, aliasType};
            ReflectUtils.invokeMethodByNameTyped("com.wx.upush.WXPush", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("push_action_plugin", "push plugin not found ignore error");
            LogTools.e("push_action_plugin", "error: " + e.getMessage());
        }
    }
}
