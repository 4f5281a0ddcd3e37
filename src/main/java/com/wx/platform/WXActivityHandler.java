/*
 * An Activity subclass that adds no members and inherits all of its behaviour.
 */
package com.wx.platform;

import android.app.Activity;

public class WXActivityHandler extends Activity {
}
