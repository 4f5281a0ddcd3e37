/*
 * Contract for a channel-side application hook, which is handed the base context, configuration
 * changes and the created Application.
 */
package com.wx.platform.abs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application, loaded by WXApplication from com.wx.channel.ChannelApplication.
 */
public interface IApplication {

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Application application);
}
