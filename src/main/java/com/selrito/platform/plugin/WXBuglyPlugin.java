/*
 * Wraps an optional class that is loaded by name at run time, so the host app keeps running
 * whether or not that class is packaged. A lazily created singleton offers init and test. Each one
 * creates a fresh instance of the class through its no-arg constructor and calls the matching
 * method through WXReflectUtil. Every failure is logged and swallowed, so callers never see an
 * exception.
 */
package com.selrito.platform.plugin;

import android.content.Context;

import com.selrito.platform.utils.LogTools;
import com.selrito.platform.utils.WXReflectUtil;

public class WXBuglyPlugin {
    private static final String TAG = "bugly_plugin";
    private static final String CLASS = "com.wx.bugly.WXBugly";
    private static final String METHOD_INIT = "init";
    private static final String METHOD_TEST = "test";
    private static WXBuglyPlugin sInstance;

    private WXBuglyPlugin() {
    }

    /**
     * Creates the single instance on first use and checks again inside the class lock before
     * creating it.
     */
    public static WXBuglyPlugin getInstance() {
        if (sInstance == null) {
            synchronized (WXBuglyPlugin.class) {
                if (sInstance == null) {
                    sInstance = new WXBuglyPlugin();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appId) {
        LogTools.e(TAG, "ignore error: init...");
        try {
            // The types run in the same order as the argument array below: Context first, then
            // String.
            Class ParamsTypes[] = new Class[2];
            ParamsTypes[0] = Context.class;
            ParamsTypes[1] = String.class;

            // If the class is absent, Class.forName throws ClassNotFoundException. That exception,
            // like any other failure in this line, lands in the catch below.
            WXReflectUtil.invoke(CLASS, Class.forName(CLASS).newInstance(), METHOD_INIT, ParamsTypes, new Object[]{context, appId});
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: bugly plugin not found");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void test() {
        LogTools.e(TAG, "ignore error: test...");
        try {
            WXReflectUtil.invoke(CLASS, Class.forName(CLASS).newInstance(), METHOD_TEST);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: bugly plugin not found");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }
}
