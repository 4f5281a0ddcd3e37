/*
 * Asks a user with a saved account whether to log in with it or start a fresh guest account, and
 * both choices pass a captcha first. The continue path calls ApiRequests.login with the saved uid
 * and session, then, going by the server reply, authenticates, switches to the one-key page, or
 * completes login. The create path fetches a default account, records its uid and switches to the
 * mobile page. goToRegister is the fallback when login fails with a low error code, and the dialog
 * closes as soon as the captcha passes, before either request answers.
 */
package com.wx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.api.ApiRequests;
import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public class TouristAccountTipDialog extends BaseFragment implements
        View.OnClickListener {

    public final UserInfo userInfo;

    public TextView tipText;
    public Button createButton;
    public Button continueButton;


    public TouristAccountTipDialog(UserInfo info){
        userInfo = info;
        // Masks only when the tip view exists and the account has at least 11 characters, keeping
        // the first three and last four, e.g. 12345678901 becomes 123****8901.
        if (tipText !=null && userInfo !=null && userInfo.getAccount().length() >=11){
            String mobileMask = info.getAccount().substring(0, 3) + "****" + info.getAccount().substring(info.getAccount().length() - 4);
            tipText.setText("您已绑定手机号"+mobileMask+";\n点击直接登录，立即进入游戏;\n点击游客，进入游客模式。");
        }
    }


    public final void goToRegister() {
        if (userInfo != null){
            // A phone-like account goes to phone registration and any other to account login; with
            // no user info phone registration is the default.
            if (PTools.checkPhoneNumber(userInfo.getAccount())){
                SdkController.getInstance().showPage("MobileRegisterUI");
            }else {
                SdkController.getInstance().showAccountLogin();
            }
        }else {
            SdkController.getInstance().showPage("MobileRegisterUI");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == createButton.getId()) {
            // A failed captcha leaves the dialog open so the user can choose again.
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean isPass, String message) {
                    if (isPass){
                        loginAsTourist();
                        dismiss();
                    }
                }
            });

        } else if (v.getId() == continueButton.getId()) {
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean isPass, String message) {
                    if (isPass){
                        loginWithUserInfo();
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        createButton.setOnClickListener(TouristAccountTipDialog.this);
        continueButton.setOnClickListener(TouristAccountTipDialog.this);
    }

    @Override
    public void initViews() {
        tipText = (TextView) dialog.findView("p_tv_content");
        createButton = (Button) dialog.findView("p_bt_create");
        continueButton = (Button) dialog.findView("p_bt_continue");
    }

    @Override
    public String getLayoutName() {
        return "p_tourist_account_tip";
    }

    @Override
    public BaseCallback getView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBack() {
        dismiss();
    }

    /**
     * 正常登录
     */
    public final void loginWithUserInfo(){
        LogUtils.d("Point","session start");
        // Logs in with an empty password, relying on the saved uid and session.
        ApiRequests.login(userInfo.getAccount(), "", userInfo.getUid(), userInfo.getSessionid(), new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // The returned account is saved first, so it is stored on every branch below; an
                // id card value leads to authentication, otherwise isRemind picks the one-key page
                // over finishing login.
                AccountManager.getInstance().saveAccount(data.getUserInfo());
                if (!TextUtils.isEmpty(data.getIdcard())) {
                    updateServerData(data);
                    authenticate(data.getUserInfo());
                } else {
                    if (data.isRemind()){
                        switchPage(data, "oneKeyUI");
                    }else {
                        completeLogin(data);
                    }

                }
            }

            @Override
            public void onFailure(HttpStatus data) {
                super.onFailure(data);
                // error codes below 4000 fall back to the register or login page
                if (data.getData().getErrorcode()<4000){
                    goToRegister();
                }
            }
        });
    }

    /**
     * 游客登录
     */
    public final void loginAsTourist(){
        ApiRequests.getDefaultAccount(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // Keeps the guest uid in shared preferences under a fixed key before saving the
                // account and moving to the mobile page.
                SPutils.getUtils(SdkController.getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE",data.getUid());
                AccountManager.getInstance().saveAccount(data.getUserInfo());
                LogUtils.d("Point","Default login success");
                switchPage(data, "mobileUI");
            }
        });
    }
}
