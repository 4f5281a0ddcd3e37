/*
 * Login callback: signals the start, delivers a Message, or reports an error message.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;
import com.wx.sdk.model.Message;

public interface LoginCallback extends BaseCallback {
    void onLoginStart();

    void onLoginMessage(Message message);

    void onLoginError(String msg);
}
