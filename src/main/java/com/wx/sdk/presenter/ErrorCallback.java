/*
 * Reports errors three ways: a cancel, a warning message or a failure message.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface ErrorCallback extends BaseCallback {
    void onCancel();

    void onWarning(String error);

    void onFailure(String error);
}
