/*
 * Adds two hooks, onDismiss and close, to the members of BaseCallback.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface CloseCallback  extends BaseCallback {
    void onDismiss();
    void close();
}
