/*
 * Submits real-name verification for a uid with a name and id-card number. Input is checked
 * locally before ApiRequests.verifyIdCard is called. A success shows the server message as a
 * warning and, when it carries infant data and a current user exists, clears that user's id card,
 * stores the user again and shows the infant notice. Failures are shown as a dialog or a toast
 * depending on the error code.
 */
package com.wx.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.sdk.presenter.ErrorCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

public class RealNamePresenter extends BasePresenter<ErrorCallback> {

    public void submitCertification(String uid, String name, String idcard) {
        ErrorCallback view = getView();
        if (TextUtils.isEmpty(uid)) {
            view.onFailure("登录失败,请重新登录");
            return;
        }
        if (view == null) {
            return;
        }
        // && binds tighter than ||, so this rejects an empty name or an id card whose trimmed
        // length is neither 18 nor 15; for example 17 characters fails.
        if (TextUtils.isEmpty(name)
                || idcard.trim().length() != 18 && idcard.trim().length() != 15) {
            view.onFailure("真实姓名或二代身份证号码错误");
            return;
        }
        ApiRequests.verifyIdCard(uid, name, idcard, new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                view.onWarning(message.msg);

                UserInfo user = SdkController.getCurrentUser();
                if (message.getInfant() != null && user != null) {
                    user.setIdcard("");
                    AccountManager.getInstance().setCurrentUser(user);
                    SdkController.getInstance().showInfant(message.getInfant());
                    view.showNotice(message.getInfant().getNotice());
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                if (status != null) {
                    try {
                        final String message = status.getData().getMsg();
                        final int errorcode = status.getData().getErrorcode();
                        // Codes of 4000 or above get a modal dialog whose OK button calls onCancel
                        // on the view; lower codes only get a short toast.
                        if (errorcode >= 4000) {
                            PAlertManager.onClickListener listener = new PAlertManager.onClickListener() {
                                @Override
                                public void onClick() {
                                    if (RealNamePresenter.this.getView() != null) {
                                        RealNamePresenter.this.getView().onCancel();
                                    }
                                }
                            };
                            PAlertManager.showMessageOK(SdkController.getActivity(), message, listener);
                        } else {
                            Toast.makeText(SdkController.getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the status data falls back to a generic
                        // network toast.
                        e.printStackTrace();
                        PTools.showToast(SdkController.getActivity(), "当前网络异常,请检查网络设置");
                    }
                }
            }
        });
    }
}
