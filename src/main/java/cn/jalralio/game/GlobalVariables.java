/*
 * Mutable static fields shared across the app: GameApplication and GameActivity fill them at
 * startup, and JniBridge reads them and writes the review flag and asset version.
 */
package cn.jalralio.game;

import android.app.Application;

public class GlobalVariables {

    // 设备ID
    public static String deviceId = "";

    // 是否可调试
    public static boolean isDebuggable;

    // Android整包版本号
    public static long versionCode;

    // Android整包版本名称
    public static String versionName = "";

    // 是否是审核状态
    public static boolean isInReview;

    // 资源版本号
    public static int assetVersion;

    // Android包名
    public static String packageName = "";

    // Android应用程序
    public static android.app.Application application;

    // Android应用程序主活动
    public static GameActivity gameActivity;

    // Android应用程序进程ID
    public static int applicationPid;
}
