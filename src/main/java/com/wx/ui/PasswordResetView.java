/*
 * Shows a reset form with one account field and a button, and tapping the button sends the trimmed
 * account text to the presenter's checkAccount. The presenter answers through the BindCallback
 * methods this class implements. A result toasts the message, closes this dialog and opens the
 * bind-phone screen with the returned uid and mobile. An error only toasts. Going back returns to
 * the account login screen.
 */
package com.wx.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.BindCallback;
import com.wx.onekey.SdkController;
import com.wx.presenter.PhoneCheckPresenter;
import com.wx.sdk.utils.PTools;

public class PasswordResetView extends BaseFragment<BindCallback, PhoneCheckPresenter> implements BindCallback, View.OnClickListener {

    public Button resetButton;
    public EditText accountEdit;

    public String account;

    @Override
    public String getLayoutName() {
        return "p_reset_password";
    }

    @Override
    public BindCallback getView() {
        return this;
    }

    @Override
    public PhoneCheckPresenter createPresenter() {
        return new PhoneCheckPresenter();
    }

    @Override
    public String getTitle() {
        return "忘记密码";
    }

    @Override
    public void initViews() {
        accountEdit = (EditText) dialog.findView("p_reset_account_et");
        resetButton = (Button) dialog.findView("p_reset_button");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == resetButton.getId()) {
            // trim drops surrounding whitespace, so an entry of only spaces reaches checkAccount
            // as an empty string.
            account = accountEdit.getText().toString().trim();
            presenter.checkAccount(account);
        }
    }

    @Override
    public void onBindResult(String uid, String mobile, String msg) {
        PTools.showToast(SdkController.getActivity(), msg);
        this.dismiss();
        SdkController.getInstance().showBindPhone(uid, mobile);
    }

    @Override
    public void onBindError(String msg) {
        PTools.showToast(SdkController.getActivity(), msg);
    }

    @Override
    public void bindListeners() {
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onBack() {
        SdkController.getInstance().showAccountLogin();
    }
}
