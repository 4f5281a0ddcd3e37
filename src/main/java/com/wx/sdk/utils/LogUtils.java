/*
 * Writes logs only when the running app is debuggable and prefixes every tag with "wx_". Each log
 * call reads a cached Boolean; the first call resolves it by fetching the Application through
 * ActivityThread.currentApplication by reflection and checking FLAG_DEBUGGABLE. The result is
 * cached in two places, an int tri-state and the Boolean.
 */
package com.wx.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 打印工具类
 */
public class LogUtils {
    public static final String TAG = "wx";
    /**
     * -1 means not yet computed, 1 means debuggable, 0 means not.
     */
    public static int sIsDebugMode = -1;
    /**
     * Null until isDebug() fills it. Assigning it directly overrides detection for every log call.
     */
    public static Boolean isDebug;

    /**
     * debug级别日志。带tag标签
     */
    public static void d(String tag, String s) {
        // The d level writes through Log.e, so these messages appear at error priority.
        boolean dbg = null == isDebug ? isDebug() : isDebug;
        if (dbg) {
            Log.e(TAG + "_" + tag, s);
        }
    }

    /**
     * 异常级别日志。带tag标签
     */
    public static void e(String tag, String s) {
        boolean dbg = null == isDebug ? isDebug() : isDebug;
        if (dbg) {
            Log.e(TAG + "_" + tag, s);
        }
    }

    public static Context getContext() {
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            // Any reflection failure is printed and null is returned, which isDebugMode treats as
            // not debuggable.
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 信息级别日志。带tag标签
     */
    public static void i(String tag, String s) {
        boolean dbg = null == isDebug ? isDebug() : isDebug;
        if (dbg) {
            Log.i(TAG + "_" + tag, s);
        }
    }

    /**
     * 判断当前是否调试模式。
     */
    public static boolean isDebug() {
        if (isDebug == null) {
            synchronized (LogUtils.class) {
                if (isDebug == null) {
                    // Runs once under the class lock. If the context is null at that moment, false
                    // is cached and later calls never retry.
                    isDebug = isDebugMode(getContext());
                }
            }
        }
        return isDebug;
    }

    /**
     * 判断当前应用是否开启了调试模式
     */
    public static boolean isDebugMode(Context context) {
        //先用-1表示未赋值。
        if (context != null && sIsDebugMode == -1) {
            // Computed only while still -1 and a context exists. With a null context the value
            // stays -1 and the method returns false.
            sIsDebugMode = context.getApplicationInfo() != null && (context.getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        }
        if (sIsDebugMode == 1) {
            return true;
        }
        return false;
    }
}
