package com.wx.sdk.utils;

import com.wx.api.ApiRequests;

import java.nio.charset.StandardCharsets;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class WXMD5Utils {

    public static String MD5(String s) {
        // A null s throws NullPointerException. The result matches HashUtil.hash for the same
        // text.
        return ApiRequests.md5ToHex(s.getBytes(StandardCharsets.UTF_8));
    }
}
