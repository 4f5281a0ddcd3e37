package com.wx.sdk.callback;

/**
 * Result of WeChat authorisation.
 */
public interface WXCallListener {
    /**
     * Success passes only the authorisation code, not a user or token.
     */
    void wxLoginSuccess(String code);

    void wxLoginFailure(String msg);
}
