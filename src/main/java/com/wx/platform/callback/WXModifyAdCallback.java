/*
 * Callback contract with a success signal carrying a create flag, string data and a duration, plus
 * a bare error signal.
 */
package com.wx.platform.callback;

public interface WXModifyAdCallback {
    void onSuccess(boolean isCreate, String[] data, Long duration);

    void onError();
}
