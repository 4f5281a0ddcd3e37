/*
 * Shows a form that binds a phone number to an account: the user keeps or picks an account, enters
 * its password and a phone number, requests an SMS code, then submits. The constructor prefills
 * the first saved account unless auto-login is blocked, and uiType decides whether that account
 * can be changed and where the back action leads. Send-code clicks start a 60-second countdown on
 * the send label and ask BindPresenter to send the code. The bind click passes the four trimmed
 * fields to BindPresenter.bindPhone, after a captcha when uiType is "bindingUI". Results come back
 * through the LoginCallback methods, and dismiss stops the countdown and hides the account popup.
 */
package com.wx.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.LoginCallback;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.presenter.BindPresenter;
import com.wx.s.ui.AccountPopup;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

import java.util.List;

/**绑定手机*/
public class BindingMobileView extends BaseFragment<LoginCallback, BindPresenter> implements
        LoginCallback, View.OnClickListener {

    /**
     * Widget references filled by initViews; the click handler and the popup callback read them,
     * so they hold views only after that lookup has run.
     */
    public EditText mobileEt, passwordEt, codeEt, accountEt;
    public ImageView dropDownIcon, eyeIcon;
    public Button bindButton;
    public TextView sendCodeText;
    public RelativeLayout popupAnchor;
    /**
     * Passed on to showOneKeyConfirm when going back; uiType is compared with fixed strings to
     * choose the field locking, the captcha step and the back target.
     */
    public ServerData serverData;
    public String uiType;
    /**
     * Account currently shown, set either from the first saved account or from the popup choice;
     * an istemp value of "3" locks the fields for it.
     */
    public UserInfo selectedUser;

    public BindingMobileView(ServerData serverData, String uiType) {
        this.serverData = serverData;
        this.uiType = uiType;

        // Saved accounts; only the first one is used as the default choice.
        List<UserInfo> accountList = AccountManager.getInstance().getAccounts();
        if (SdkController.getInstance().autoLoginBlocked) {
            // 此时不显示历史账号
        } else if (accountList != null && accountList.size() > 0) {
            // The prefill runs only when accountEt already holds a view, so if the lookup has not
            // happened yet this step is skipped.
            if (accountEt != null) {
                selectedUser = accountList.get(0);
                // A temporary account (istemp "3") gets its stored password filled in, the eye
                // toggle hidden and the account field locked.
                if("3".equals(selectedUser.getIstemp())){
                    eyeIcon.setVisibility(View.INVISIBLE);
                    passwordEt.setText(selectedUser.getPassword());
                    accountEt.setEnabled(false);
                }
                // For these five entry types the account cannot be switched: the dropdown is
                // hidden and the field is locked, whatever istemp is.
                if("oneKeyUI".equals(uiType)||"payUI".equals(uiType)||"switchUI".equals(uiType)||"loginUI".equals(uiType)||"mobileUI".equals(uiType)){
                    dropDownIcon.setVisibility(View.INVISIBLE);
                    accountEt.setEnabled(false);
                }
                accountEt.setText(selectedUser.getAccount());
            }
        }
    }

    /**
     * Runs for 60 s with a 1 s tick, and the label shows whole seconds left by integer division,
     * so 45500 ms remaining reads 重新发送 45. Only the send-code click calls start().
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setText("重新发送 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Re-enables the send label that the click disabled; dismiss and onLoginStart also
            // call this by hand to reset the label.
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };

    @Override
    public String getTitle() {
        return "绑定手机";
    }

    @Override
    public String getLayoutName() {
        return "p_binding_mobile";
    }

    @Override
    public LoginCallback getView() {
        return this;
    }

    @Override
    public void initViews() {
        // Views are found by resource name through the dialog, so these names must match the
        // p_binding_mobile layout.
        mobileEt = (EditText) dialog.findView("p_binding_mobile_number");
        eyeIcon = (ImageView) dialog.findView("p_binding_eye");
        passwordEt = (EditText) dialog.findView("p_binding_pwd_et");
        sendCodeText = (TextView) dialog.findView("p_binding_again");
        codeEt = (EditText) dialog.findView("p_binding_code_et");
        bindButton = (Button) dialog.findView("p_binding_button");
        dropDownIcon = (ImageView) dialog.findView("p_binding_drop_down");
        if (SdkController.getInstance().autoLoginBlocked) {
            // 此时不显示下拉icon
            dropDownIcon.setVisibility(View.GONE);
        }
        accountEt = (EditText) dialog.findView("p_binding_username_et");
        RelativeLayout otherAccountLayout = (RelativeLayout) dialog.findView("p_binding_rl");

        // Anchor for the account popup; its width also sets the width of the popup items.
        popupAnchor = (RelativeLayout) dialog.findView("p_pop");
    }

    @Override
    public void bindListeners() {
        eyeIcon.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
    }

    @Override
    public void onBack() {
        // Back leads to the one-key confirm page for these four types and to the account login for
        // "bindingUI"; "payUI" and any other value do nothing here.
        if("oneKeyUI".equals(uiType)||"switchUI".equals(uiType)||"loginUI".equals(uiType)||"mobileUI".equals(uiType)){
            SdkController.getInstance().showOneKeyConfirm(serverData, uiType);
        }else if("bindingUI".equals(uiType)){
            SdkController.getInstance().showAccountLogin();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // cancel stops the ticks but does not run onFinish, so onFinish is called by hand to
        // re-enable the label; nulling the field then makes later send-code clicks fall to the
        // error toast.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        // Hides the shared account popup so it does not stay on screen after the page closes.
        AccountPopup.getInstance(SdkController.getActivity()).hide();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == bindButton.getId()) {
            // These locals are final because the captcha listener below reads them later.
            final String mobile = mobileEt.getText().toString().trim();
            final String account = accountEt.getText().toString().trim();
            final String password = passwordEt.getText().toString().trim();
            final String code = codeEt.getText().toString().trim();
            // All four fields must be non-blank after trimming; a mobile of only spaces becomes
            // empty and is refused with the toast.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                PTools.showToast(SdkController.getActivity(), "账号,密码,手机号,验证码不能为空");
            } else {
                if("bindingUI".equals(uiType)){
                    // Only "bindingUI" needs a passed captcha: the bind request runs inside the
                    // result callback, and a failed captcha or a missing presenter sends nothing.
                    SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                        @Override
                        public void onResultCallback(boolean isSuccess, String msg) {
                            if (isSuccess && presenter != null) {
                                presenter.bindPhone(account, password, mobile, code);
                            }
                        }
                    });
                }else {
                    if (presenter != null) {
                        presenter.bindPhone(account, password, mobile, code);
                    }
                }
            }
        } else if (id == eyeIcon.getId()) {
            // Toggles between input types 144 and 129: any type other than 144 switches to 144
            // with the p_eye_on image, and 144 switches back to 129 with p_eye_off.
            if (passwordEt.getInputType() != 144) {
                passwordEt.setInputType(144);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(),"drawable", "p_eye_on"));
            } else {
                passwordEt.setInputType(129);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(),"drawable", "p_eye_off"));
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            passwordEt.setSelection(passwordEt.length());
        } else if (id == sendCodeText.getId()) {
            String mobile = mobileEt.getText().toString().trim();
            // Needs both a live timer and a number that passes PTools.checkPhoneNumber; the label
            // is disabled before the request so it cannot be tapped again during the countdown.
            if (countDownTimer!=null && PTools.checkPhoneNumber(mobile)) {
                countDownTimer.start();
                sendCodeText.setEnabled(false);
                presenter.sendCode(mobile);
            } else {
                PTools.showToast(SdkController.getActivity(), "请输入正确的手机号");
            }
        } else if (id == dropDownIcon.getId()) {
            List<UserInfo> userList = AccountManager.getInstance().getAccounts();
            // AccountPopup is a shared instance configured by a call chain: it lists the saved
            // accounts, its items are as wide as popupAnchor, and it is shown at that anchor.
            AccountPopup.getInstance(SdkController.getActivity()).setAccounts(userList).setItemWidth(popupAnchor.getWidth()).setCallback(new PPopCallBack() {
                @Override
                public void onClick(UserInfo user) {
                    selectedUser = user;
                    // Choosing a temporary account fills and locks both fields and hides the eye
                    // toggle; any other choice clears the password and unlocks both fields so they
                    // can be typed.
                    if("3".equals(selectedUser.getIstemp())){
                        eyeIcon.setVisibility(View.INVISIBLE);
                        passwordEt.setText(selectedUser.getPassword());
                        passwordEt.setEnabled(false);
                        accountEt.setEnabled(false);
                    }else {
                        eyeIcon.setVisibility(View.VISIBLE);
                        passwordEt.setText(null);
                        passwordEt.setEnabled(true);
                        accountEt.setEnabled(true);
                    }
                    // A rotation of 360 degrees draws the icon the same as 0.
                    dropDownIcon.setRotation(360);
                    accountEt.setText(user.getAccount());
                    // Moves the cursor to the end of the chosen account name.
                    accountEt.setSelection(accountEt.length());
                }
            }).show(popupAnchor);
        }
    }

    @Override
    public void onLoginMessage(Message msgModel) {
        // Every message is shown as a toast, and a non-empty bind text is also shown in an alert
        // with an OK button.
        PTools.showToast(SdkController.getActivity(), msgModel.msg);
        if (!TextUtils.isEmpty(msgModel.bind)) {
            PAlertManager.showMessageOK(SdkController.getActivity(), msgModel.bind, null);
        }
    }

    @Override
    public void onLoginError(String error) {

    }

    @Override
    public void onLoginStart() {
        // Stops the countdown and restores the send label at once, but keeps the timer so a later
        // send-code click can start it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter();
    }
}
