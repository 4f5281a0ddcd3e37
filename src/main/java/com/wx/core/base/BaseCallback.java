/*
 * Declares the login-flow callbacks a screen implements; BaseFragment supplies defaults for most
 * of them and BasePresenter holds one as its attached view.
 */
package com.wx.core.base;

import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;

public interface BaseCallback {
    void updateServerData(ServerData serverData);
    void switchPage(ServerData servertData, String source);
    void authenticate(UserInfo userInfo);
    void completeLogin(ServerData serverData);
    void handleLoginResult(ServerData serverData);
    void showNotice(String str);
}
