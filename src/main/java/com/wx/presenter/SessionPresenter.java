/*
 * Refreshes a session by calling ApiRequests.login with an access token, timestamp and sign,
 * passing an empty second argument. Any success result, even null, goes to handleLoginResult. On
 * failure, error codes below 4000 trigger onRefresh, while higher codes leave the view untold.
 */
package com.wx.presenter;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.RefreshCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;

public class SessionPresenter extends BasePresenter<RefreshCallback> {

    /**
     * No view check happens before the request; the view is read only when a result arrives.
     */
    public void login(String access_token, String timestamp, String sign) {
        LogUtils.d("Point", "session start");

        ApiRequests.login(access_token, "", timestamp, sign, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData loginInfo) {
                RefreshCallback refreshCallback = getView();
                if (refreshCallback != null) {
                    refreshCallback.handleLoginResult(loginInfo);
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                RefreshCallback refreshCallback = getView();
                if (refreshCallback == null) {
                    return;
                }

                if (status.getData().getErrorcode() < 4000) {
                    refreshCallback.onRefresh();
                }
            }
        });
    }
}
