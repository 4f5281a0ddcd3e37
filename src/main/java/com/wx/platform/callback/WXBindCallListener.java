/*
 * Outcome of a bind request: a string on success, or a failure message.
 */
package com.wx.platform.callback;

public interface WXBindCallListener {

    void onBindSucceed(String phone);

    void onBindFailure(String msg);
}
