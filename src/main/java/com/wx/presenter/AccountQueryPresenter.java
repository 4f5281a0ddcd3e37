package com.wx.presenter;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.StatusCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ServerData;

/**
 * Presenter for WeChat login.
 */
public class AccountQueryPresenter extends BasePresenter<StatusCallback> {

    /**
     * 微信登录
     *
     * @param openId
     * @param token
     */
    public void loginWithWxCode(String openId, String token) {
        // No view check before the request; a null result still reaches handleLoginResult.
        ApiRequests.loginWithWeChat(openId, token, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                if (getView() != null) {
                    getView().handleLoginResult(data);
                }
            }
        });
    }
}
