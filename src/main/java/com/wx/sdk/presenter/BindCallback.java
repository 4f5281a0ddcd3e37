/*
 * Reports a binding result with phone number, sn and idcard, or an error.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface BindCallback extends BaseCallback {
    void onBindResult(String phoneNum, String sn, String idcard);
    void onBindError(String msg);
}
