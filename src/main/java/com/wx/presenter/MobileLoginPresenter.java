/*
 * Serves the phone-login screen with three independent flows: sendCode requests an SMS code with
 * the "login" purpose, touristLogin fetches a default account, and phoneLogin signs in by phone
 * and code. Successful logins set the AccountManager current user before the QueryCallback view is
 * told. touristLogin also stores the default uid under SP_WX_TOURIST_UID_NO_PHONE, the key
 * BindPresenter later compares against when a phone is bound.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.AccountManager;
import com.wx.sdk.presenter.QueryCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.SPutils;
import com.wx.onekey.SdkController;

public class MobileLoginPresenter extends BasePresenter<QueryCallback> {

    public void sendCode(String account) {
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }

        ApiRequests.sendMobileCode(account, "login", new PCallBack<Message>() {

            @Override
            public void onSuccess(Message message) {
                if (getView() == null || message == null) {
                    return;
                }
                // Only the message text is passed on, not the whole Message object.
                getView().onQueryResult(message.msg);
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                if (getView() == null) {
                    return;
                }
                // On failure the view gets onQueryStart after the base failure handling has run.
                getView().onQueryStart();
            }

        });
    }

    public void touristLogin() {
        LogUtils.d("Point", "Default login start");
        // Unlike the other entry points, no view check happens before the request; the check is
        // made only when the result arrives.
        ApiRequests.getDefaultAccount(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                QueryCallback callback = getView();
                if (data == null || callback == null) {
                    return;
                }
                //存储默认账号以便调用
                SPutils.getUtils(SdkController.getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE", data.getUid());
                //存储当前登录用户的个人信息
                AccountManager.getInstance().setCurrentUser(data.getUserInfo());
                LogUtils.d("Point", "Default login success");
                // The "mobileUI" tag is passed with the data to switchPage rather than completing
                // the login here.
                callback.switchPage(data, "mobileUI");
            }
        });
    }

    public void phoneLogin(final String phone, String sms) {
        LogUtils.d("Point", "Mobile login start");
        if (getView() == null) {
            return;
        }
        ApiRequests.loginByPhone(phone, sms, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                QueryCallback callback = getView();
                if (callback == null) {
                    return;
                }
                // A null result is reported as onQueryError, whereas sendCode and touristLogin
                // drop a null result silently.
                if (data == null) {
                    callback.onQueryError();
                    return;
                }
                // The data is marked as mobile and given the phone number as account before the
                // user info is stored.
                data.setIsmobile(true);
                data.setAccount(phone);

                //存储当前登录用户的个人信息
                AccountManager.getInstance().setCurrentUser(data.getUserInfo());

                // Branch order is the reverse of LoginPresenter: an empty id card goes to
                // completeLogin.
                if (TextUtils.isEmpty(data.getIdcard())) {
                    LogUtils.d("Point", "Mobile login success");
                    callback.completeLogin(data);
                } else {
                    callback.updateServerData(data);
                    callback.authenticate(data.getUserInfo());
                }

            }
        });
    }
}
