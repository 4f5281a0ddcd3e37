/*
 * Performs the automatic login on the welcome screen through ApiRequests.login with an access
 * token, an optional force-login flag, a timestamp and a sign. A non-null success goes to
 * handleLoginResult, and a transport error dismisses the view. A server failure first shows its
 * message, either as a dialog whose OK resets the switch state, logs out and retries the config,
 * or as a toast. It then dismisses or closes the view by error code.
 */
package com.wx.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.SdkController;
import com.wx.sdk.presenter.CloseCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class WelcomePresenter extends BasePresenter<CloseCallback> {

    public void autoLogin(String access_token, String timestamp, String forcelogin, String sign) {
        LogUtils.d("Point", "welcome  start");
        if (getView() == null) {
            return;
        }

        // A null or empty forcelogin is sent as an empty string.
        ApiRequests.login(access_token, (TextUtils.isEmpty(forcelogin)) ? "" : forcelogin, timestamp, sign, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                if (data != null) {
                    LogUtils.d("Point", "welcome success");
                    if (getView() != null) {
                        getView().handleLoginResult(data);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                CloseCallback callback = getView();
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                if (status != null) {
                    try {
                        final String message = status.getData().getMsg();
                        final boolean longmsg = status.getData().getLongmsg();
                        final int errorcode =status.getData().getErrorcode();
                        Log.i("wx_Point", "errorcode:" + errorcode+";msg:"+message);
                        // The dialog is used when the server flags a long message or the code is
                        // 4000 or above; for example code 3999 with longmsg false shows only a
                        // toast.
                        if (longmsg || errorcode >= 4000) {
                            PAlertManager.onClickListener listener = new PAlertManager.onClickListener() {
                                @Override
                                public void onClick() {
                                    // The three calls run in order: switch off, log out, then
                                    // retry the switch config.
                                    SdkController.getInstance().onSwitchChanged(false);
                                    //注销登录信息,重新配置
                                    SdkController.getInstance().logout();
                                    SdkController.getInstance().retrySwitchConfig();
                                }
                            };
                            PAlertManager.showMessageOK(SdkController.getActivity(), message, listener);
                        } else {
                            Toast.makeText(SdkController.getActivity(), message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A failure reading the status data skips the message but still reaches
                        // the view handling below.
                        e.printStackTrace();
                    }
                }

                CloseCallback callback = getView();
                if (callback != null) {
                    // Below 4000, or with a null status or data, the view is dismissed,
                    // otherwise closed.
                    if (status == null || status.getData() == null || status.getData().getErrorcode()<4000) {
                        callback.onDismiss();
                    } else {
                        callback.close();
                    }
                }
            }

            // Empty onComplete and onRequestBefore overrides replace whatever the base callback
            // does at those points.
            @Override
            public void onComplete() {
            }

            @Override
            public void onRequestBefore() {
            }

        });
    }

}
