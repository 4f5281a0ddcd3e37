/*
 * An Application subclass that adds no members and keeps the framework's default behaviour.
 */
package com.wx.platform;

import android.app.Application;

public class WXProxyApplication extends Application {
}
