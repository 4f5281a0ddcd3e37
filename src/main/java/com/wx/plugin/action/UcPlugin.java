/*
 * Relays app launch, registration, role, level-up and payment events to an optional UC class found
 * by name at run time. initApplication takes the Application and two ids. Unlike the event
 * methods, it shows a toast if the plugin cannot be set up. Every call creates its own plugin
 * object and invokes one method by name. Nothing here records whether setup happened, so event
 * calls go out even after initApplication failed.
 */
package com.wx.plugin.action;

import android.app.Application;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * Forwards events to the optional UC plugin via reflection; a missing plugin is logged and ignored.
 */
public class UcPlugin {
    public static UcPlugin instance;

    /**
     * Lazy singleton. The inner null check under the class lock prevents a second instance when
     * two threads race on first use.
     */
    public static UcPlugin getInstance() {
        if (instance == null) {
            synchronized (UcPlugin.class) {
                if (instance == null) {
                    instance = new UcPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Empty type and value arrays select the plugin's no-argument onLaunchApp.
     */
    public void launchApp() {
        try {
            LogTools.e("uc_action_plugin", "uc onLaunchApp");
            String action = "onLaunchApp";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * As with the other event methods, exceptions from a missing class, a failed construction or
     * the invoked method are logged under the same tag and not rethrown.
     */
    public void registerEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onRegisterEvent");
            String action = "onRegisterEvent";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
    }

    public void roleEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onRoleEVent");
            // This string must match the plugin's method name exactly, letter case included,
            // because lookup is by name.
            String action = "onRoleEVent";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
    }

    public void upgradeEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onUpgradeEvent");
            String action = "onUpgradeEvent";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * Returns "uc_v" plus the plugin's reply, e.g. 1.4 gives "uc_v1.4". An empty string means the
     * call failed.
     */
    public String getSdkVersion() {
        String sdkVersion = "";
        try {
            String action = "getSdkVersion";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{};
            Object[] params = new Object[]{};
            sdkVersion = "uc_v" + ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
        return sdkVersion;
    }

    /**
     * Declared with Application.class, so the plugin method must accept an Application rather than
     * a plain Context.
     */
    public void initApplication(Application context, String gameId, String cpId) {
        LogTools.e("uc_action_plugin", "uc initApplication");
        try {
            String action = "initApplication";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Application.class, String.class, String.class};
            Object[] params = new Object[]{context, gameId, cpId};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
            // The toast uses the Application as its context and is skipped when that is null.
            if (context != null) {
                Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the payment JSON as is to the plugin's onPayEvent.
     */
    public void payEvent(String payJson) {
        try {
            LogTools.e("uc_action_plugin", "uc onPayEvent");
            String action = "onPayEvent";
            Class pluginClass = Class.forName("com.wx.uc.WXUc");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{String.class};
            Object[] params = new Object[]{payJson};
            ReflectUtils.invokeMethodByNameTyped("com.wx.uc.WXUc", instance, action, classes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            LogTools.e("uc_action_plugin", "error: " + e.getMessage());
        }
    }
}
