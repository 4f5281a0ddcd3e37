package com.wx.sdk.callback;

/**
 * Result of creating the SDK user for a channel login.
 */
public interface PCreateUserListener {
    /**
     * Six strings in fixed order; swapping channelid and channelname still compiles without
     * warning.
     */
    void onCreateSuccess(String uid, String userName, String sessionid, String channelid, String channelname, String idcard);

    void onCreateFailure(String msg);
}
