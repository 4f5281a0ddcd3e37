/*
 * Pairs a mobile string with a boolean s, each a public field with matching accessors; s reads
 * false until setS(true) runs.
 */
package com.wx.sdk.model;

public class BindingPhoneStatusBean {
    public String mobile;
    public boolean s;

    public String getMobile() {
        return mobile;
    }

    public boolean isS() {
        return s;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setS(boolean s) {
        this.s = s;
    }
}
