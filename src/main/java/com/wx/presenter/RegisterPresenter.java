/*
 * Registers accounts and fetches guest accounts for the AccountCallback view. register validates
 * lengths locally and calls ApiRequests.register. On success it shows a screenshot dialog with the
 * account and password, delivering the login result only once that dialog is dismissed, and also
 * notifies a player event with the new uid and account. requestAccount asks for a guest account
 * and passes its account and password to the view.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.SdkController;
import com.wx.sdk.presenter.AccountCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.model.GuestStatus;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

public class RegisterPresenter extends BasePresenter<AccountCallback> {

    /**
     * 注册账号
     *
     * @param account  注册用户名
     * @param password 注册密码
     */
    public void register(String account, String password) {
        if (getView() == null) {
            return;
        }
        // Empty fields go to onAccountError, but the length errors below only show a toast;
        // account length must be 5 to 60 and password 6 to 30, inclusive, so a 4-character account
        // or a 31-character password is refused.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            getView().onAccountError("账号或密码不能为空");
            return;
        }
        if (account.length() < 5 || account.length() > 60) {
            PTools.showToast(SdkController.getActivity(), "账号长度不能小于5位,大于60位");
            return;
        }
        if (password.length() < 6 || password.length() > 30) {
            PTools.showToast(SdkController.getActivity(), "密码长度不能小于6位,大于30位");
            return;
        }
        LogUtils.d("Point", "Registration begins");

        ApiRequests.register(account, password, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(final ServerData data) {
                if (data != null) {
                    LogUtils.d("Point", "Registration success");
                    if (getView() != null) {
                        // password is the method argument captured by the callback, while the
                        // account shown is the one returned by the server.
                        SdkController.getInstance().showScreenShotDialog(data.getAccount(), password, false, new PScreenShotUIListener() {
                            @Override
                            public void onDismiss() {
                                AccountCallback callback = getView();
                                if (callback != null) {
                                    callback.handleLoginResult(data);
                                }
                            }
                        });
                    }
                    // This runs even when no view is attached, unlike the dialog above.
                    SdkController.getInstance().notifyPlayerEvent(data.getUid(), data.getAccount());
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                AccountCallback callback = getView();
                if (callback == null) {
                    return;
                }
                // On failure the view gets onAccountError with an empty message.
                callback.onAccountError("");
            }
        });


    }

    /**
     * 获取游客账号
     */
    public void requestAccount() {
        if (getView() == null) {
            return;
        }
        ApiRequests.getGuestAccount(new PCallBack<GuestStatus>() {
            @Override
            public void onSuccess(GuestStatus status) {
                if (status != null && getView() != null) {
                    getView().onAccountResult(status.getAccount(), status.getPassword());
                }
            }
        });
    }
}
