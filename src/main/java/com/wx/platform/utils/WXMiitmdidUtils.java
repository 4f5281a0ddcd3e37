/*
 * Holds an OAID string in one shared instance. It is empty until setOaid stores a value, and
 * getOaid returns whatever was last set.
 */
package com.wx.platform.utils;

public class WXMiitmdidUtils {
    public static WXMiitmdidUtils instance;
    public String oaid = "";

    public static WXMiitmdidUtils getInstance() {
        if (null == instance) {
            synchronized (WXMiitmdidUtils.class) {
                if (null == instance) {
                    instance = new WXMiitmdidUtils();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
