/*
 * Payment callback for start, completion with an order id, failure or cancel.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface PayCallback extends BaseCallback {
    void onPayStart();

    void onPayCompleted(String orderId);

    void onPayFailed(String error);

    void onPayCancel();
}
