/*
 * Writes to Android Log with every tag prefixed "wx_", e.g. "wx_HttpTool".
 */
package com.wx.common.tools;

import android.util.Log;

public class LogTools {
    public static final String TAG = "wx";
    public static void e(String tag,String message){
        Log.e(TAG+"_"+tag,message);
    }
    public static void i(String tag, String message){
        Log.i(TAG+"_"+tag,message);
    }
}
