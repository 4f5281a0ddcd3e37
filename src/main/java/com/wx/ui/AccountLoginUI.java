/*
 * Account-and-password login page shown inside the SDK dialog. initViews looks up widgets by name
 * in the layout from getLayoutName, and bindListeners sends their clicks to onClick, so it depends
 * on the fields initViews sets. Login and register both wait for a successful captcha, and login
 * also needs the agreement checkbox ticked before the captcha is shown. The LoginPresenter created
 * by createPresenter carries out the login. Shared-preference flags and flags on the SdkController
 * singleton decide whether the agreement row, the saved-account drop-down and the help button are
 * shown.
 */
package com.wx.ui;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.presenter.LoginPresenter;
import com.wx.ui.HelpUI.LoginType;
import com.wx.sdk.presenter.ExitCallback;
import com.wx.s.ui.AccountPopup;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

import java.util.List;

/**
 * Serves as its own ExitCallback view, since getView returns this, and as the click listener for
 * every widget wired in bindListeners.
 */
public class AccountLoginUI extends BaseFragment<ExitCallback, LoginPresenter> implements View.OnClickListener, ExitCallback,
        View.OnLongClickListener {

    /**
     * Widget references stay null until initViews fills them, and every handler below reads them
     * without null checks.
     */
    public EditText accountInput;
    public EditText passwordInput;
    public Button loginButton;
    public ImageView dropDownButton;
    public RelativeLayout popAnchor;
    public CheckBox agreeCheckBox;
    /**
     * The three deal texts open web pages under the pay URL. checkText and readText swap
     * visibility with the checkbox, depending on whether agreement is still pending.
     */
    public TextView findPasswordText, registerText, bindingText, dealAccountText, dealSecretText, dealRegText, checkText, readText;
    public View dealLayout;


    /**
     * Pre-fills the first saved account only when auto-login is not blocked, the account list is
     * non-null and non-empty, and the input views already exist.
     */
    public AccountLoginUI() {
        List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
        if (!SdkController.getInstance().autoLoginBlocked && accounts != null && accounts.size() > 0) {
            if (accountInput != null) {
                accountInput.setText(accounts.get(0).getAccount());
                accountInput.setSelection(accounts.get(0).getAccount().length());
                // TextUtils.isEmpty covers both null and "", so a missing stored password becomes
                // an empty field instead of null text.
                passwordInput.setText(TextUtils.isEmpty(accounts.get(0).getPassword()) ? "" : accounts.get(0).getPassword());
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the saved-account popup along with the page, because that popup is anchored to
        // this page's popAnchor.
        AccountPopup.getInstance(SdkController.getActivity()).hide();
    }

    @Override
    public void onBack() {
        // Back always goes to the page registered as MobileRegisterUI rather than to whichever
        // page came before.
        SdkController.getInstance().showPage("MobileRegisterUI");
    }

    @Override
    public String getTitle() {
        return "\u8d26\u53f7\u767b\u5f55";
    }

    @Override
    public String getLayoutName() {
        return "p_account_login";
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked id with each widget's id, so every widget compared
        // here must have been found by initViews.
        int viewId = v.getId();
        if (viewId == findPasswordText.getId()) {
            SdkController.getInstance().showFindPassword();
            dismiss();
        } else if (viewId == loginButton.getId()) {
            // The trimmed values are captured as finals at click time. The captcha callback logs
            // in with what was typed then, not with later edits.
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();

            // When the box is unchecked, a toast is shown and no captcha starts, so login cannot
            // begin without agreement.
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkController.getActivity(), "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae");
                return;
            }

            // Login runs only when the captcha reports success and a presenter exists. On failure
            // or cancel the page stays as it is.
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {

                @Override
                public void onResultCallback(boolean isSucceed, String result) {
                    if (isSucceed) {
                        if (presenter != null) {
                            presenter.loginWithPassword(account, password);
                        }
                    }
                }
            });

        } else if (viewId == dropDownButton.getId()) {
            //展示弹出框。
            final List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
            // The popup's item width follows the anchor's current width. Choosing an entry copies
            // that account into the inputs.
            AccountPopup.getInstance(SdkController.getActivity()).setAccounts(accounts).setItemWidth(popAnchor.getWidth())
                    .setCallback(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            // Setting the account text fires the watcher's beforeTextChanged,
                            // which clears the password. The password must therefore be set after
                            // the account, as here, or it would be wiped.
                            accountInput.setText(userInfo.getAccount());
                            accountInput.setSelection(accountInput.length());
                            passwordInput.setText(TextUtils.isEmpty(userInfo.getPassword()) ? "" : userInfo.getPassword());
                        }
                    }).show(popAnchor);
        } else if (viewId == bindingText.getId()) {
            // Opens mobile binding with no server data and the tag "bindingUI", then closes this
            // page.
            SdkController.getInstance().showBindingMobile((ServerData) null, "bindingUI");
            dismiss();
        } else if (viewId == registerText.getId()) {
            // Registration also waits for a successful captcha, then opens the help page and
            // closes this one. A failed captcha leaves the login page open.
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {

                @Override
                public void onResultCallback(boolean isSucceed, String result) {
                    if (isSucceed) {
                        SdkController.getInstance().showHelpUI();
                        dismiss();
                    }
                }
            });
        } else if (viewId == dealAccountText.getId()) {
            // Any exception from building the URL or opening the web view is printed and ignored,
            // and the login page stays open. The same holds for the two branches below.
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == dealSecretText.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == dealRegText.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {


        // Shows a fixed escaped toast. Returning false leaves the long-press unconsumed.
        PTools.showToast(SdkController.getActivity(), "\u7248\u672c\u53f7\u7b49\u5f85\u5f00\u53d1");


        return false;
    }

    @Override
    public void bindListeners() {

        dealRegText.setOnClickListener(this);
        dealAccountText.setOnClickListener(this);
        dealSecretText.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        registerText.setClickable(true);
        registerText.setFocusable(true);
        bindingText.setOnClickListener(this);
        // Every edit to the account field clears the password, programmatic setText included, so a
        // saved password never stays paired with a different account name.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                passwordInput.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    public void initViews() {
        agreeCheckBox = (CheckBox) dialog.findView("p_cb_check");
        checkText = (TextView) dialog.findView("p_tv_check");
        readText = (TextView) dialog.findView("p_tv_read");
        accountInput = (EditText) dialog.findView("p_login_username_et");
        passwordInput = (EditText) dialog.findView("p_login_password_et");
        loginButton = (Button) dialog.findView("p_login_button");
        dropDownButton = (ImageView) dialog.findView("p_login_drop_down");
        // With auto-login blocked, the drop-down is removed so saved accounts cannot be picked.
        if (SdkController.getInstance().autoLoginBlocked) {//屏蔽自动登录后禁用下拉选择
            dropDownButton.setVisibility(View.GONE);
        }
        findPasswordText = (TextView) dialog.findView("p_login_find_password");
        findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText = (TextView) dialog.findView("p_login_register_tv");
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The register link takes no space at all unless user registration is enabled.
        registerText.setVisibility(SdkController.isUserRegEnabled() ? View.VISIBLE : View.GONE);
        bindingText = (TextView) dialog.findView("p_login_binding_tv");
        bindingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        popAnchor = (RelativeLayout) dialog.findView("p_pop");
        dealAccountText = (TextView) dialog.findView("p_tv_account_deal");
        dealSecretText = (TextView) dialog.findView("p_tv_secret_deal");
        dealRegText = (TextView) dialog.findView("p_tv_reg_deal");
        dealLayout = dialog.findView("p_ll_deal");


        //未同意过协议时显示勾选框且不勾选，否则隐藏勾选框
        if (!SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false)) {
            // The default of false means a missing SP_WX_AGREED key counts as not agreed.
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        } else {
            //已经同意阅读了 ，就没有必要在打开了。
            agreeCheckBox.setVisibility(View.GONE);
            // The box is ticked while hidden, so the agreement check in onClick passes without the
            // user seeing it.
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        }

        // The switch status read here decides the agreement row. With 1, the row is hidden and
        // pre-agreed. With 0, the same happens unless self-check is on (default true) and
        // agreement is not recorded. With the missing default -1 or any other value, the setup
        // above stays.
        if (1 == SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
            dealLayout.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        } else if (SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0) {
            // The empty branch keeps the box shown and unticked from the block above. For example,
            // with status 0, self-check true and agreed false, the user must still tick the box.
            if (SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_CHECK_SELF", true) && !SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false)) {


            } else {
                dealLayout.setVisibility(View.GONE);
                agreeCheckBox.setVisibility(View.GONE);
                agreeCheckBox.setChecked(true);
                checkText.setVisibility(View.GONE);
                readText.setVisibility(View.VISIBLE);
            }
        }
        // This check runs last. When SdkController.initialized is set, it overrides both blocks
        // above: the row is shown and the box is unticked, so a fresh tick is needed before login.
        if (SdkController.initialized) {
            dealLayout.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isHelpVisible() {
        // The help button shows for switch status 1, or for status 0 once agreement is recorded. A
        // missing status (-1) or any other value hides it.
        if (1 == SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
            return true;
        }
        if (SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0) {
            if (SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onHelpClick() {
        super.onHelpClick();
        // Passes ACCOUNT_LOGIN so that HelpUI's onBack returns to the account login page.
        SdkController.getInstance().showHelpPage(LoginType.ACCOUNT_LOGIN);
        dismiss();
    }

    @Override
    public LoginPresenter createPresenter() {
        // Each call builds a new presenter. The base class keeps it in the presenter field that
        // onClick reads.
        return new LoginPresenter();
    }

    @Override
    public ExitCallback getView() {
        return this;
    }
}
