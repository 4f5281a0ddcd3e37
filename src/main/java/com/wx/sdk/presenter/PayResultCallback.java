/*
 * Delivers a PayResult or a QrcodePayResult, and signals completion through onPayDone.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.model.QrcodePayResult;

public interface PayResultCallback extends BaseCallback {
    void onPayResult(PayResult result);
    void onQrcodePayResult(QrcodePayResult result);
    void onPayDone();
}
