package com.wx.sdk.model;

/**
 * Message of a payment that needs no pay screen.
 */
public class NoPBean {
    /**
     * The only field; it is null until set.
     */
    public String msg;

    public String getMsg() {
        return msg;
    }
}
