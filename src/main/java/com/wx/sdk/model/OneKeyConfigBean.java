/*
 * Stores five string settings (appid, partner_code, partner_key, sdkappid and appKey), each with a
 * pass-through getter and setter.
 */
package com.wx.sdk.model;

public class OneKeyConfigBean {
    public String appid;
    public String partner_code;

    public String partner_key;
    public String sdkappid;
    public String appKey;

    public String getAppKey() {
        return appKey;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartner_code() {
        return partner_code;
    }

    public String getPartner_key() {
        return partner_key;
    }

    public String getSdkappid() {
        return sdkappid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public void setPartner_key(String partner_key) {
        this.partner_key = partner_key;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    /**
     * Lists appid, partner_code, partner_key and sdkappid but not appKey. Two instances that
     * differ only in appKey therefore print the same text.
     */
    @Override
    public String toString() {
        return "OneKeyConfigBean{" +
                "appid='" + appid + '\'' +
                ", partner_code='" + partner_code + '\'' +
                ", partner_key='" + partner_key + '\'' +
                ", sdkappid='" + sdkappid + '\'' +
                '}';
    }
}
