/*
 * Drives the phone-binding screens: sendCode requests an SMS code with the "fbind" purpose, and
 * bindPhone or bindMobile submit the phone number and code through ApiRequests.bindMobile. On a
 * successful bind, both methods compare the returned uid with the one stored under
 * SP_WX_TOURIST_UID_NO_PHONE and, when they match, store it under SP_WX_TOURIST_UID. They then
 * mark the data as mobile and set it as the AccountManager current user. Each entry point returns
 * without a request when no view is attached, and results go back to the LoginCallback view.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.sdk.presenter.LoginCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.SPutils;

public class BindPresenter extends BasePresenter<LoginCallback> {

    /**
     * 发送验证码
     *
     * @param account 手机号
     */
    public void sendCode(String account) {
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }
        // The "fbind" purpose string is what separates this code request from the "login" and
        // "find" ones sent by the other presenters.
        ApiRequests.sendMobileCode(account, "fbind", new PCallBack<Message>() {

            @Override
            public void onSuccess(Message message) {
                if (message != null && getView() != null) {
                    LogUtils.d("Point", "Send code success");
                    getView().onLoginMessage(message);
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                // Runs the base failure handling first, then lets the view react through
                // onLoginStart.
                super.onFailure(status);
                // The view may have detached before the failure arrives, so it is checked first.
                if (getView() != null) {
                    getView().onLoginStart();
                }
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param uid   用户id
     * @param token token
     */
    public void bindPhone(String uid, String token, String account, String sms) {
        LogUtils.d("Point", "Bindings start");
        if (getView() == null) {
            return;
        }

        // Empty strings fill the openid and unionid slots, so this path binds by uid, token, phone
        // and code only.
        ApiRequests.bindMobile(uid, token, "", "", account, sms, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                if (data != null) {
                    LogUtils.d("Point", "Binding success");
                    // Both uids are trimmed before comparing, so a stored uid with surrounding
                    // spaces still matches the returned one.
                    String uid = SPutils.getUtils(SdkController.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "");
                    if (uid.trim().equals(data.getUid().trim())) {
                        SPutils.getUtils(SdkController.getActivity()).putString("SP_WX_TOURIST_UID", data.getUid());
                    }
                    data.setAccount(account);
                    data.setIsmobile(true);
                    AccountManager.getInstance().setCurrentUser(data.getUserInfo());

                    // A non-empty id card sends the view through updateServerData then
                    // authenticate; otherwise the login is completed directly.
                    if (!TextUtils.isEmpty(data.getIdcard())) {
                        getView().updateServerData(data);
                        getView().authenticate(data.getUserInfo());
                    } else {
                        getView().completeLogin(data);
                    }
                }
            }

        });
    }

    /**
     * 绑定手机号
     *
     * @param uid     用户id
     * @param token   token
     * @param openid  openid
     * @param unionid 上传unionid
     */
    public void bindMobile(String uid, String token, String openid, String unionid, String account, String sms) {
        LogUtils.d("Point", "Bindings start");
        if (getView() == null) {
            return;
        }
        ApiRequests.bindMobile(uid, token, openid, unionid, account, sms, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                if (data != null) {
                    LogUtils.d("Point", "Binding success");
                    String uid = SPutils.getUtils(SdkController.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "");
                    if (uid.trim().equals(data.getUid().trim())) {
                        SPutils.getUtils(SdkController.getActivity()).putString("SP_WX_TOURIST_UID", data.getUid());
                    }
                    data.setIsmobile(true);
                    //存储当前登录用户的个人信息
                    SdkController.setCurrentUser(data.getUserInfo());
                    // Unlike bindPhone, the user is also stored in SdkController before
                    // AccountManager, and the account is not set on the data.
                    AccountManager.getInstance().setCurrentUser(data.getUserInfo());

                    // Success is reported to the view through onLoginError with the bound uid, and
                    // there is no id-card branch here.
                    getView().onLoginError(data.getUid());
                }
            }
        });
    }

}
