/*
 * Fetches a channel aid string from an optional plugin class that is loaded by name at run time.
 * It works through a lazily created shared instance. When the class or method is absent, the
 * failure is logged and an empty string is returned.
 */
package com.wx.plugin.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * Reads the channel aid from the optional channel plugin via reflection.
 */
public class ChannelPlugin {
    private static final String TAG = "WXPlugin";
    public static ChannelPlugin instance;

    public static ChannelPlugin getInstance() {
        if (instance == null) {
            synchronized (TouTiaoPlugin.class) {
                if (instance == null) {
                    instance = new ChannelPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new plugin object on each call and invokes its method with the Context as the
     * single declared parameter. The reply goes through String.valueOf, so a null reply becomes
     * the text "null", not "".
     */
    public String getChannelAid(Context context) {
        String result = "";
        try {
            String action = "getChannelAid";
            Class pluginClass = Class.forName("com.wx.channel.WXPlugins");
            Object instance = pluginClass.newInstance();
            Class[] contexts = {Context.class};
            result = String.valueOf(ReflectUtils.invokeMethodByNameTyped("com.wx.channel.WXPlugins", instance, action, contexts,
                    new Object[]{context}));
        } catch (Exception e) {
            LogTools.e(TAG, "WXPlugin plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
        return result;

    }
}
