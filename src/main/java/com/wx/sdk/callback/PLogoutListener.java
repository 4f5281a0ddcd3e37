package com.wx.sdk.callback;

/**
 * Result of logout.
 */
public interface PLogoutListener {
    /**
     * Only success exists; logout has no failure callback here.
     */
    void onLogoutSuccess(String msg);
}
