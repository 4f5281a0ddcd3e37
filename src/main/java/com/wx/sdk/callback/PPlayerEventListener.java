/*
 * Callback for a player event status with the user name and account.
 */
package com.wx.sdk.callback;

public interface PPlayerEventListener {
    void onEventCallback(int status, String userName, String account);
}
