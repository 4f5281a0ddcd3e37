/*
 * Order query callback: whether payment succeeded, or an error.
 */
package com.wx.sdk.callback;

public interface PQueryOrderResult {
    void onSuccess(boolean isPaySuccess);

    void onError();
}
