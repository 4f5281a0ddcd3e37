/*
 * Application that passes lifecycle calls on to a channel-specific application class loaded by
 * name at runtime. attachBaseContext sets up the SDK configuration first, then creates the
 * delegate. onConfigurationChanged and onCreate pass their calls on only when that delegate
 * exists, and onCreate also asks AdController for media parameters.
 */
package com.wx.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.wx.common.tools.LogTools;
import com.wx.report.AdController;
import com.wx.platform.abs.IApplication;
import com.wx.platform.control.WXControlCenter;

public class WXApplication extends WXProxyApplication {

    public IApplication channelApp;

    /**
     * Any failure, such as the class being absent or not an IApplication, yields null, which
     * silently turns off all forwarding.
     */
    public final IApplication createChannelApp() {
        try {
            // 类加载并实例化
            Class delegateClass = Class.forName("com.wx.channel.ChannelApplication");
            return (IApplication) delegateClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The configuration is set up before the delegate is created or attached.
        initSdkConfig(base);

        channelApp = createChannelApp();
        if (channelApp != null) {
            LogTools.e("WXApplication", "attachBaseContext");
            channelApp.attachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (channelApp != null) {
            LogTools.e("WXApplication", "onConfigurationChanged");
            channelApp.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelApp != null) {
            LogTools.e("WXApplication", "onCreate");
            channelApp.onCreate(this);
            AdController.getInstance().getMediaParams(this);
        }
    }

    /**
     * 初始化SDK相关的配置
     */
    public final void initSdkConfig(Context base) {
        WXControlCenter.getInstance().initConfig(base);
    }

}
