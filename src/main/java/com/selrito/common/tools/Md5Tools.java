package com.selrito.common.tools;

import com.wx.plugin.utils.HashUtil;

public class Md5Tools {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String MD5(String text) {
        return HashUtil.hash(text);
    }
}
