/*
 * Lets a user pick one of the saved accounts and log back in with its stored uid and session, or
 * leave for phone registration or the app login that startWxLogin starts. Saved accounts come from
 * AccountManager: the constructor preselects the first one, and the drop-down popup replaces
 * selectedUser with whatever the user taps. Login is gated by the agreement checkbox and a
 * captcha, then SessionPresenter.login runs, and the presenter answers through onRefresh because
 * getView returns this page. initData raises SdkController.pendingInit and dismiss lowers it, so
 * the flag marks the span between those two calls.
 */
package com.wx.ui;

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
import com.wx.presenter.SessionPresenter;
import com.wx.sdk.presenter.RefreshCallback;
import com.wx.s.ui.AccountPopup;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;

import java.util.List;

public class SwitchAccountPage extends
        BaseFragment<RefreshCallback, SessionPresenter> implements
        View.OnClickListener, RefreshCallback {

    public ImageView dropDownIcon;
    public TextView moreText;
    public Button loginButton;
    public UserInfo selectedUser;
    public EditText usernameEdit;

    public TextView accountDealLink;

    public TextView secretDealLink;

    public RelativeLayout popPanel;

    public CheckBox agreeCheckBox;

    public TextView checkTipText;

    public TextView readText;

    public View dealLayout;

    /**
     * Builds the views itself, then preselects the first saved account; with no accounts or no
     * username field, selectedUser stays null and login clicks do nothing.
     */
    public SwitchAccountPage() {
        initViews();
        List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
        if (accounts != null && accounts.size() > 0) {
            if (null!=usernameEdit) {
                selectedUser = accounts.get(0);
                usernameEdit.setText(accounts.get(0).getAccount());
            }
        }
    }

    /**
     * Clears the pendingInit flag set in initData and hides the shared popup so it does not
     * outlive the page.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SdkController.getInstance().pendingInit=false;
        AccountPopup.getInstance(SdkController.getActivity()).hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == dropDownIcon.getId()) {
            List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
            // Sizes popup items to popPanel's width and anchors the popup there; a pick updates
            // selectedUser and the field, puts the cursor at the end and sets the arrow's rotation
            // to 360 degrees, which looks the same as unrotated.
            AccountPopup.getInstance(SdkController.getActivity()).setAccounts(accounts).setItemWidth(popPanel.getWidth()).setCallback(new PPopCallBack() {
                @Override
                public void onClick(UserInfo data) {
                    selectedUser = data;
                    usernameEdit.setText(data.getAccount());
                    usernameEdit.setSelection(usernameEdit.length());
                    dropDownIcon.setRotation(360);
                }
            }).show(popPanel);

        } else if (v.getId() == loginButton.getId()) {
            // Login needs agreement; when the SDK is not initialized initViews hides the box and
            // pre-checks it, so this check passes.
            if (!agreeCheckBox.isChecked()){
                PTools.showToast(SdkController.getActivity(),"请先阅读并同意协议");
                return;
            }
            // With no selected account the click is ignored; the captcha listener runs login only
            // on a pass, using the account, uid and session stored for that user, with no
            // password.
            if (selectedUser != null) {
                SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                    @Override
                    public void onResultCallback(boolean isPass, String message) {
                        if (isPass){
                            presenter.login(selectedUser.getAccount(),selectedUser.getUid(),selectedUser.getSessionid());
                        }
                    }
                });
            }
        } else if (v.getId() == moreText.getId()) {
            // The page closes before the next screen opens; phone registration is used when app
            // login is unavailable, otherwise app login starts with the argument "switch".
            dismiss();
            if (!SdkController.getInstance().isWxAppLoginAvailable()){
                SdkController.getInstance().showPage("MobileRegisterUI");
            }else {
                SdkController.getInstance().startWxLogin("switch");
            }

        }else if (v.getId() == accountDealLink.getId()) {
            // Links are built on the pay URL base; any exception while opening is printed and the
            // page stays as it is.
            try {
                SdkController.getInstance().openWebPage(SdkController.getPayUrl()+"/userprotocol_new.html");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (v.getId() == secretDealLink.getId()) {
            try {
                SdkController.getInstance().openWebPage(SdkController.getPayUrl()+"/private_new.html?t=jrtt");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void bindListeners() {
        dropDownIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        accountDealLink.setOnClickListener(this);
        secretDealLink.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The close control is wired only in debug mode: a tap reports a cancelled login to any
        // registered login listener and closes, while a long press closes without reporting.
        if (SdkController.debugMode) {
            View cancel = dialog.findView("p_iv_switch_close");
            if (cancel != null) {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PLoginListener loginListener = SdkController.getLoginListener();
                        if (loginListener != null) {
                            loginListener.onLoginFailure("取消登录");
                        }
                        dismiss();
                    }
                });
                cancel.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SwitchAccountPage.this.dismiss();
                        return true;
                    }
                });
            }
        }
        dropDownIcon = (ImageView) dialog.findView("p_switch_account_drop_down");
        loginButton= (Button) dialog.findView("p_switch_account_button");
        moreText= (TextView) dialog.findView("p_switch_account_more");
        usernameEdit= (EditText) dialog.findView("p_switch_account_username_et");
        popPanel= (RelativeLayout) dialog.findView("p_pop");
        accountDealLink= (TextView) dialog.findView("p_tv_account_deal");
        secretDealLink= (TextView) dialog.findView("p_tv_secret_deal");
        TextView regDeal = (TextView) dialog.findView("p_tv_reg_deal");
        agreeCheckBox= (CheckBox) dialog.findView("p_cb_check");
        checkTipText= (TextView) dialog.findView("p_tv_check");
        readText= (TextView) dialog.findView("p_tv_read");
        dealLayout= dialog.findView("p_ll_deal");
        // After initialization the agreement row is shown and the box starts unchecked each time
        // the views are built, so the user must tick it before login.
        if (SdkController.initialized){
            dealLayout.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkTipText.setVisibility(View.VISIBLE);
        }else {
            dealLayout.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkTipText.setVisibility(View.GONE);
        }
        // The read label is hidden in both cases.
        readText.setVisibility(View.GONE);

    }

    @Override
    public String getLayoutName() {
        return "p_switch_account";
    }

    @Override
    public void onRefresh() {
        // Routes by the selected account: a value passing the phone check opens phone
        // registration, any other opens account login, and no selection opens phone registration;
        // the page is dismissed only after the next screen is requested.
        if (selectedUser != null){
            if (PTools.checkPhoneNumber(selectedUser.getAccount())){
                SdkController.getInstance().showPage("MobileRegisterUI");
            }else {
                SdkController.getInstance().showAccountLogin();
            }
        }else {
            SdkController.getInstance().showPage("MobileRegisterUI");
        }
        dismiss();
    }

    @Override
    public void initData() {
        super.initData();
        // Set after the base initialization; dismiss resets it to false.
        SdkController.getInstance().pendingInit=true;
    }

    @Override
    public SessionPresenter createPresenter() {
        return new SessionPresenter();
    }

    @Override
    public void onBack() {

    }

    @Override
    public RefreshCallback getView() {
        return SwitchAccountPage.this;
    }
}
