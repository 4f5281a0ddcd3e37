package com.wx.sdk.callback;

import com.wx.sdk.model.UserEntity;

/**
 * Result of login; onChannelLogin hands the login over to the channel.
 */
public interface PLoginListener {
    /**
     * Takes no arguments; no user is passed when login moves to the channel.
     */
    void onChannelLogin();

    void onLoginSuccess(UserEntity user);

    void onLoginFailure(String msg);
}
