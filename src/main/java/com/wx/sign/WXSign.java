package com.wx.sign;

import com.wx.plugin.utils.HashUtil;

/**
 * Request signs used by ApiRequests.
 */
public class WXSign {

    /**
     * Separator between a key and its value in the sign text.
     */
    public static String a() {
        return "=";
    }

    /**
     * Separator between two pairs in the sign text.
     */
    public static String b() {
        return "&";
    }

    /**
     * Length of the trailing pair separator cut from the sign text.
     */
    public static int c() {
        // Follows b(), so changing the pair separator also changes how much is cut from the end of
        // the sign text.
        return b().length();
    }

    /**
     * Sign over the joined parameters: MD5(text + key).
     */
    public static String getSign3(String text, String key) {
        return HashUtil.hash(text + key);
    }

    /**
     * Time sign: MD5(site + time + key), as ApiRequests.signBundle computes it.
     */
    public static String getSign(String site, String key, String time) {
        // The hash input order is site, time, key, which differs from the parameter order.
        return HashUtil.hash(site + time + key);
    }
}
