/*
 * Builds the new-account registration page: on load it asks RegisterPresenter for a suggested
 * account and password and fills them in on success. If that request fails a refresh icon appears,
 * and tapping it hides the icon and asks again. Registration goes ahead only once the agreement
 * checkbox is ticked, and the user-protocol and privacy texts open their pages in a web view.
 */
package com.wx.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.AccountCallback;
import com.wx.onekey.SdkController;
import com.wx.presenter.RegisterPresenter;
import com.wx.sdk.utils.PTools;

public class RegisterView extends BaseFragment<AccountCallback, RegisterPresenter> implements
        AccountCallback, View.OnClickListener {

    public EditText accountEt, passwordEt;
    public Button registerButton;
    public ImageView eyeIcon, refreshIcon;
    public CheckBox agreeCheckBox;
    public TextView agreeText, checkText, userProtocolText, privacyText;

    @Override
    public String getTitle() {
        return "新用户注册";
    }

    @Override
    public String getLayoutName() {
        return "p_register_account";
    }

    @Override
    public AccountCallback getView() {
        return this;
    }

    @Override
    public void initViews() {
        accountEt = (EditText) dialog.findView("p_register_account_et");
        passwordEt = (EditText) dialog.findView("p_register_password_et");
        registerButton = (Button) dialog.findView("p_register_button");
        eyeIcon = (ImageView) dialog.findView("p_register_eye");
        agreeCheckBox = (CheckBox) dialog.findView("p_register_cb");
        agreeText = (TextView) dialog.findView("p_register_agree");
        checkText = (TextView) dialog.findView("p_tv_check");
        // The checkbox always starts visible and unticked with checkText shown, while agreeText is
        // hidden.
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreeCheckBox.setChecked(false);
        checkText.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.GONE);
        userProtocolText = (TextView) dialog.findView("p_register_user_protocol");
        privacyText = (TextView) dialog.findView("p_register_user_yinsi");
        refreshIcon = (ImageView) dialog.findView("p_account_refresh");
    }

    @Override
    public void bindListeners() {
        registerButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Asks for a suggested account when the page is built.
        presenter.requestAccount();
    }

    @Override
    public void onAccountResult(String account, String password) {
        // The pair is applied only when both values are non-empty, so a partial answer leaves the
        // fields as they were.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            accountEt.setText(account);
            // Moves the cursor to the end of the filled account.
            accountEt.setSelection(account.length());
            passwordEt.setText(password);
        }
    }

    @Override
    public void onAccountError(String msg) {
        // Shows the refresh icon so the user can retry the account request.
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBack() {
        SdkController.getInstance().showAccountLogin();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == registerButton.getId()) {
            String username = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            // Registration stops here unless the agreement box is ticked; the trimmed fields are
            // passed on even when they are empty.
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkController.getActivity(), "请先阅读并同意协议");
                return;
            }
            if (presenter != null)
                presenter.register(username, password);
        } else if (id == eyeIcon.getId()) {
            // Only the exact masked type TEXT | PASSWORD switches to plain text; any other type,
            // including plain text, switches back to masked.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == passwordEt.getInputType()) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(),"drawable", "p_eye_on"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(),"drawable", "p_eye_off"));
            }
            // Setting the input type moves the cursor, so it is put back at the end.
            passwordEt.setSelection(passwordEt.length());
        } else if (id == agreeCheckBox.getId() || id == agreeText.getId()) {
            // Flips the checkbox by hand for clicks on the box or on agreeText.
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(false);
            } else {
                agreeCheckBox.setChecked(true);
            }
        } else if (id == userProtocolText.getId()) {
            try {
                // Both pages are built from SdkController.getPayUrl(); any exception is printed
                // and swallowed, so the register page stays open.
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == privacyText.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == refreshIcon.getId()) {
            // Hiding the icon before the new request lets onAccountError show it again if this
            // request fails too.
            if (refreshIcon != null) {
                refreshIcon.setVisibility(View.INVISIBLE);
            }
            presenter.requestAccount();
        }
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }
}
