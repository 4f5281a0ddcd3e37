/*
 * Reads the version of the package the context belongs to, through PackageManager with no flags. A
 * NameNotFoundException is printed and turned into null, which the two getters map to an empty
 * name and code 0.
 */
package cn.jalralio.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed game package; "" and 0 when the package lookup fails.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the int field, widened to long.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
