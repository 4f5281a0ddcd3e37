package com.wx.plugin.utils;

import com.wx.api.ApiRequests;

import java.nio.charset.StandardCharsets;

public class HashUtil {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        // A null text throws NullPointerException before any hashing happens.
        return ApiRequests.md5ToHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
