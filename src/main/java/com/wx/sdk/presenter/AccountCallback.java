/*
 * Reports an account result as model and sn strings, or an error message.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface AccountCallback extends BaseCallback {
    void onAccountResult(String model, String sn);

    void onAccountError(String msg);
}
