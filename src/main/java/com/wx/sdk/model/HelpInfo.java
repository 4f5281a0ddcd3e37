/*
 * Holds two contact strings, service_qq and service_tel, with accessors that pass values through
 * unchanged.
 */
package com.wx.sdk.model;

public class HelpInfo {

    public String service_qq;
    public String service_tel;

    public String getService_qq() {
        return service_qq;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_qq(String service_qq) {
        this.service_qq = service_qq;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    /**
     * A null field prints as 'null' in quotes, so it cannot be told apart from a stored string
     * null.
     */
    @Override
    public String toString() {
        return "HelpInfo{" +
                "service_qq='" + service_qq + '\'' +
                ", service_tel='" + service_tel + '\'' +
                '}';
    }
}
