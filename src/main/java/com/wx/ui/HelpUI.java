/*
 * Help page linking to the user service agreement and the privacy policy, each opened as a web
 * page under the pay URL. The LoginType given at construction records which login page opened it,
 * and onBack returns there. The two entry views are optional in the layout; a view that is not
 * found gets no listener.
 */
package com.wx.ui;

import android.view.View;

import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.SdkController;
import com.wx.sdk.utils.LogUtils;

/**
 * 帮助界面：用户服务协议与隐私政策
 */
public class HelpUI extends BaseFragment {

    /**
     * Names the login page that opened help, so onBack knows where to return.
     */
    public enum LoginType {
        ONKEY_LOGIN, PHONE_LOGIN, ACCOUNT_LOGIN
    }

    /**
     * Final and set only by the constructor. A null type makes onBack do nothing beyond logging.
     */
    public final LoginType loginType;

    public HelpUI(LoginType type) {
        loginType = type;
    }

    //用户服务协议界面
    public View userProtocolView;
    //隐私政策界面
    public View privacyView;

    @Override
    public void onBack() {
        LogUtils.e("HelpUI","GO BACK.....");
        // ONKEY_LOGIN goes to the page registered as MobileRegisterUI, PHONE_LOGIN to the
        // other-phone login, and ACCOUNT_LOGIN to the account login page.
        if (loginType == LoginType.ONKEY_LOGIN) {
            SdkController.getInstance().showPage("MobileRegisterUI");
        } else if (loginType == LoginType.PHONE_LOGIN) {
            SdkController.getInstance().showOtherPhoneLogin();
        } else if (loginType == LoginType.ACCOUNT_LOGIN) {
            SdkController.getInstance().showAccountLogin();
        }
    }

    @Override
    public String getLayoutName() {
        return "p_ui_help";
    }

    @Override
    public void bindListeners() {

        // The null checks let a layout leave out either entry, in which case that entry simply
        // gets no click handler.
        if (userProtocolView != null) {
            userProtocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception from building the URL or opening the web view is printed, and
                    // the help page stays open. The privacy handler below does the same.
                    try {
                        SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/userprotocol_new.html");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (privacyView != null) {
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/private_new.html?t=jrtt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void initViews() {
        // Must run before bindListeners, which reads these two fields.
        userProtocolView = dialog.findView("p_ll_check_user");
        privacyView = dialog.findView("p_ll_check_private");
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseCallback getView() {
        return null;
    }

}
