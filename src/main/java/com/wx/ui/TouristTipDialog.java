/*
 * Warns a guest-mode user and offers either the one-key login page or continuing with the given
 * server data. The loginType string set by the caller decides where back navigation goes and is
 * passed on to the one-key page.
 */
package com.wx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.ExitPresenter;
import com.wx.sdk.presenter.ReportCallback;
import com.wx.sdk.model.ServerData;

public class TouristTipDialog extends BaseFragment<ReportCallback, ExitPresenter>
        implements  ReportCallback, View.OnClickListener {


    public ServerData serverData;
    public String loginType;
    public TextView tipText;
    public Button tipsButton;
    public TextView continueText;


    public TouristTipDialog(ServerData serverData, String loginType) {
        this.serverData = serverData;
        this.loginType = loginType;
    }

    @Override
    public void onBack() {
        dismiss();
        // Dismisses first, then reopens the screen matching loginType; unknown values or null only
        // close the dialog.
        if ("loginUI".equals(loginType)) {
            SdkController.getInstance().showAccountLogin();
        } else if ("switchUI".equals(loginType)) {
            SdkController.getInstance().showFallbackLogin();
        } else if ("mobileUI".equals(loginType)) {
            SdkController.getInstance().showOtherPhoneLogin();
        } else if ("oneKeyUI".equals(loginType)){
            SdkController.getInstance().showPage("mobileregisterui");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the tip text are received but do nothing.
        if (v.getId() == tipText.getId()) {
        } else if (v.getId() == tipsButton.getId()) {
            dismiss();
            // Passes the same data and login type on to the one-key page after closing.
            SdkController.getInstance().showOneKeyLoginUi(serverData, loginType);
        } else if (v.getId() == continueText.getId()) {
            // Without data the tap is ignored; otherwise an id card value leads to authentication,
            // and its absence to completeLogin.
            if (serverData == null) {
                return;
            }
            if (!TextUtils.isEmpty(serverData.getIdcard())) {
                updateServerData(serverData);
                authenticate(serverData.getUserInfo());
            } else {
                completeLogin(serverData);
            }
        }
    }


    @Override
    public void bindListeners() {
        tipText.setOnClickListener(this);
        tipsButton.setOnClickListener(this);
        continueText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tipText = (TextView) dialog.findView("p_tip_tv");
        tipsButton = (Button) dialog.findView("p_tips_button");
        continueText = (TextView) dialog.findView("p_tips_continue");
    }

    @Override
    public String getLayoutName() {
        return "p_tourist_tip";
    }

    @Override
    public ExitPresenter createPresenter() {
        return new ExitPresenter();
    }

    @Override
    public ReportCallback getView() {
        return this;
    }
}
