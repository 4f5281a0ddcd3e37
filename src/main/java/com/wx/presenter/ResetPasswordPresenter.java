/*
 * Drives password recovery: sendCode requests an SMS code with the "find" purpose, and
 * resetPassword submits uid, account, code and new password. Results reach the PayCallback view
 * through its payment-named methods. The code message goes to onPayCompleted, and the reset
 * outcome goes to onPayFailed or onPayCancel.
 */
package com.wx.presenter;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.PayCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.LogUtils;

public class ResetPasswordPresenter extends BasePresenter<PayCallback> {

    public void sendCode(String account) {
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }

        ApiRequests.sendMobileCode(account, "find", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                // A null success payload or a detached view is ignored.
                if (getView() == null || message == null) {
                    return;
                }
                getView().onPayCompleted(message.msg);
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                if (getView() == null) {
                    return;
                }
                // A failed code request calls onPayStart after the base handling.
                getView().onPayStart();
            }
        });
    }

    public void resetPassword(String uid, String sms, String account, String password) {
        LogUtils.d("Point", "reset start");
        if (getView() == null) {
            return;
        }
        // The request takes account before sms, the reverse of this method's parameter order.
        ApiRequests.resetPassword(uid, account, sms, password, new PCallBack<UserEntity>() {

            @Override
            public void onSuccess(UserEntity data) {
                if (data != null) {
                    LogUtils.d("Point", "reset success");
                    // A non-null result reports the fixed success text through onPayFailed; a null
                    // one calls onPayCancel.
                    getView().onPayFailed("密码重置成功,请重新登录");
                } else {
                    getView().onPayCancel();
                }
            }
        });
    }
}
