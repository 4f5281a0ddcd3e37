/*
 * Thin wrappers over android.util.Base64 with DEFAULT flags, which wrap long encoded output with
 * line breaks.
 */
package com.wx.sdk.utils;

import android.util.Base64;

public class BASE64Util {

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data.getBytes(), Base64.DEFAULT);
    }
}
