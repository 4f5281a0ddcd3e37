/*
 * Runs a WXLogin authorization and exchanges the returned code for an SDK login through the
 * presenter. Taps on the login button, the other-login button and the two agreement links all
 * reach one onClick, which tells them apart by view id. Login requires the agreement box to be
 * ticked and ignores repeated taps within 800 ms. initViews uses SdkController.initialized to
 * decide whether the user must tick the box or whether it is pre-ticked and hidden.
 */
package com.wx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.AccountQueryPresenter;
import com.wx.sdk.presenter.StatusCallback;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

public class WxLoginPage extends BaseFragment<StatusCallback, AccountQueryPresenter> implements StatusCallback, View.OnClickListener {

    public View loginButton;
    public View otherLoginButton;
    public TextView accountDealView;
    public TextView secretDealView;
    public CheckBox agreeCheckBox;
    public TextView checkText;
    public TextView readText;
    public View dealLayout;
    public String appId;
    public String tipText;
    public long lastClickTime = 0;

    public WxLoginPage(String appId, String tipText) {
        this.appId = appId;
        this.tipText = tipText;
        init();
    }

    @Override
    public AccountQueryPresenter createPresenter() {
        return new AccountQueryPresenter();
    }

    @Override
    public StatusCallback getView() {
        return this;
    }

    @Override
    public String getLayoutName() {
        return "p_ui_wxlogin";
    }

    @Override
    public void initData() {
        // The tip text itself is not passed on; a non-empty value only triggers the controller's
        // login tip.
        if (!TextUtils.isEmpty(tipText)) {
            SdkController.getInstance().showLoginTip();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (loginButton.getId() == id) {
            // When initViews hides the box it also pre-checks it, so this check passes without
            // user action.
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkController.getActivity(), "请先阅读并同意协议");
                return;
            }
            // A lastClickTime of zero lets the first tap through. After a tap at 1000 ms, one at
            // 1500 ms is ignored (500 < 800), and ignored taps do not move the timestamp.
            if (this.lastClickTime != 0 && System.currentTimeMillis() - this.lastClickTime < 800) {
                return;
            }
            this.lastClickTime = System.currentTimeMillis();
            LogUtils.i("wx", "wxlogin...");
            WXLogin.getInstance().wxLogin(SdkController.getActivity(), appId, new WXCallListener() {
                @Override
                public void wxLoginFailure(String s) {

                    LogUtils.i("wx", "wxLoginFailure ===> s " + s);
                }

                @Override
                public void wxLoginSuccess(String s) {
                    LogUtils.i("wx", "wxLoginSuccess ===> code " + s);
                    // The code from the callback is sent with the same appId that started the
                    // authorization.
                    presenter.loginWithWxCode(appId, s);
                }
            });

        } else if (otherLoginButton.getId() == id) {
            dismiss();
            SdkController.getInstance().showPage("MobileRegisterUI");
        } else if (id == accountDealView.getId()) {
            try {
                // Both agreement pages are built from the pay URL and opened through the
                // controller; an exception is printed and the tap otherwise has no effect.
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == secretDealView.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCancelable() {
        return false;
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        accountDealView.setOnClickListener(this);
        secretDealView.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        findViews();
        // When initialized is true the user must tick the unchecked box. Otherwise the box and its
        // label are hidden, the box is pre-checked and the plain read text is shown instead.
        if (SdkController.initialized) {
            dealLayout.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        } else {
            dealLayout.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();

    }

    private void findViews() {
        loginButton = dialog.findView("p_bt_login");
        otherLoginButton = dialog.findView("p_bt_other_login");
        accountDealView = (TextView) dialog.findView("p_tv_account_deal");
        secretDealView = (TextView) dialog.findView("p_tv_secret_deal");
        TextView regDealView = (TextView) dialog.findView("p_tv_reg_deal");
        agreeCheckBox = (CheckBox) dialog.findView("p_cb_check");
        checkText = (TextView) dialog.findView("p_tv_check");
        readText = (TextView) dialog.findView("p_tv_read");
        dealLayout = dialog.findView("p_ll_deal");
    }
}
