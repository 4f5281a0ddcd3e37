package com.wx.sdk.callback;

/**
 * Result of binding a phone.
 */
public interface PBindCallListener {
    void onBindSucceed(String msg);

    /**
     * Both outcomes pass a message; success does not pass the phone itself.
     */
    void onBindFailure(String msg);
}
