package com.wx.sdk.model;

/**
 * Phone bound to an account, with the account's user name and the server message.
 */
public class BindingInfo {
    /**
     * All fields are null until filled in; no defaults are set.
     */
    public String mobile_phone;
    public String username;
    public String msg;
}
