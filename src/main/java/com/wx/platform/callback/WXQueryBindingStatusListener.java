/*
 * Binding-status query callback: whether the account is bound, or a failure message.
 */
package com.wx.platform.callback;

public interface WXQueryBindingStatusListener {

    void onSucceed(boolean isBinding);

    void onFailure(String msg);
}
