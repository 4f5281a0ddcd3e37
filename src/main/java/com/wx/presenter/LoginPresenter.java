/*
 * Handles account-and-password login: input is checked locally, and the request goes through
 * ApiRequests.login with empty third and fourth arguments. The returned data is stored as the
 * current user before the ExitCallback view is routed to one of three outcomes.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.sdk.presenter.ExitCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

/**
 * 登录逻辑中心
 */
public class LoginPresenter extends BasePresenter<ExitCallback> {

    public void loginWithPassword(String account, String password) {
        if (getView() == null) {
            return;
        }
        // An empty account or password shows a toast and sends no request; the view is not told.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            PTools.showToast(SdkController.getActivity(), "账号或密码不能为空");
            return;
        }
        LogUtils.d("Point", "Login start");
        ApiRequests.login(account, password, "", "", new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                if (data != null) {
                    LogUtils.d("Point", "Login success");
                    // The view is read once into a local, so the null check and the later calls
                    // use the same reference.
                    ExitCallback callback = getView();
                    if (callback == null) {
                        return;
                    }

                    AccountManager.getInstance().setCurrentUser(data.getUserInfo());

                    // A non-empty id card goes to updateServerData then authenticate; otherwise
                    // isRemind picks switchPage with the "loginUI" tag over completeLogin.
                    if (!TextUtils.isEmpty(data.getIdcard())) {
                        callback.updateServerData(data);
                        callback.authenticate(data.getUserInfo());
                    } else {
                        if (data.isRemind()) {
                            callback.switchPage(data, "loginUI");
                        } else {
                            callback.completeLogin(data);
                        }
                    }
                }
            }
        });
    }
}
