package com.wx.sdk.utils;

/**
 * Reads a system property through android.os.SystemProperties; "" when it cannot be read.
 */
public class WXUtilsNativeHelper {

    public static String getBuildInfo64(String propKey) {
        try {
            // Uses reflection because SystemProperties is hidden from the public SDK.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, propKey, "");
        } catch (Exception e) {
            return "";
        }
    }
}
