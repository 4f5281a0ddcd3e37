/*
 * Wraps an optional share class loaded by name at run time. init records in a shared static flag
 * whether the plugin's setup call succeeded. showShare then forwards the request, with the
 * caller's listener, to the plugin. If the plugin was never set up or the forwarded call throws,
 * it reports success with the result "default" straight to the listener.
 */
package com.wx.plugin.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;
import com.wx.platform.callback.WXShareListener;

/**
 * Drives the optional share plugin via reflection; without it, sharing reports success as "default".
 */
public class SharePlugin {
    public static SharePlugin instance;
    /**
     * Written only by init; true after a setup call that did not throw.
     */
    public static boolean initialized = false;

    public static SharePlugin getInstance() {
        if (instance == null) {
            synchronized (SharePlugin.class) {
                if (instance == null) {
                    instance = new SharePlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Invokes the plugin's method named "onCreate" with the two app ids. It must run before
     * showShare, or sharing falls back to the default success.
     */
    public void init(Context context, String weixinAppId, String qqAppId) {
        LogTools.e("share_action_plugin", "分享 onCreate");
        try {
            String action = "onCreate";
            Class pluginClass = Class.forName("com.wx.share.WXShare");
            Object instance = pluginClass.newInstance();
            Class[] classes = new Class[]{Context.class, String.class, String.class};
            Object[] params = new Object[]{context, weixinAppId, qqAppId};
            ReflectUtils.invokeMethodByNameTyped("com.wx.share.WXShare", instance, action, classes, params);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            LogTools.e("share_action_plugin", "share plugin not found ignore error");
            LogTools.e("share_action_plugin", "error: " + e.getMessage());
        }
    }

    public void showShare(Context context, String activity, String title, String content, String imageUrl, String
            callback, final WXShareListener wxShareListener) {
        LogTools.e("share_action_plugin", "开始分享 showShare");
        // With the plugin ready, the listener is handed to it, so the outcome comes from the
        // plugin rather than from this class.
        if (initialized) {
            try {
                String action = "showShare";
                Class pluginClass = Class.forName("com.wx.share.WXShare");
                Object instance = pluginClass.newInstance();
                Class[] classes = new Class[]{Context.class, String.class, String.class, String.class, String.class,
                        String.class, WXShareListener.class};
                Object[] params = new Object[]{context, activity, title, content, imageUrl, callback,
                        wxShareListener};
                ReflectUtils.invokeMethodByNameTyped("com.wx.share.WXShare", instance, action, classes, params);
            } catch (Exception e) {
                LogTools.e("share_action_plugin", "share plugin not found ignore error");
                LogTools.e("share_action_plugin", "error: " + e.getMessage());
                // Both fallback paths report success, not failure, and only when a listener was
                // supplied.
                if (wxShareListener != null) {
                    wxShareListener.onShareSuccess("default");
                }
            }
        } else {
            if (wxShareListener != null) {
                wxShareListener.onShareSuccess("default");
            }
        }
    }
}
