/*
 * Looks up the phone bound to a login account or phone number: an empty input is rejected through
 * onBindError, otherwise ApiRequests.getMobilePhone is called and the phone, username and message
 * of a non-null result go to onBindResult.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.BindCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.BindingInfo;
import com.wx.sdk.utils.LogUtils;

public class PhoneCheckPresenter extends BasePresenter<BindCallback> {

    public void checkAccount(String uid) {
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            getView().onBindError("请输入正确的登录账号/手机号");
            return;
        }

        LogUtils.d("Point", "Check the start of the phone");
        ApiRequests.getMobilePhone(uid, new PCallBack<BindingInfo>() {
            @Override
            public void onSuccess(BindingInfo data) {
                // A null result leaves the view untold.
                if (data != null) {
                    getView().onBindResult(data.mobile_phone, data.username, data.msg);
                }
            }
        });
    }
}
