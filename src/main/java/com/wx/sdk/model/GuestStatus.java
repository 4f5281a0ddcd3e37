package com.wx.sdk.model;

/**
 * Guest account and password given by the server.
 */
public class GuestStatus {
    /**
     * Both fields are null until filled; the getters return them unchanged.
     */
    public String account;
    public String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
