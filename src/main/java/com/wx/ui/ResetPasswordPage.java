/*
 * Shows the reset-password step for a phone number that has been sent a verification code: the
 * page masks the number, runs a 60-second resend countdown, and on submit hands scene, phone, new
 * password and code to ResetPasswordPresenter. The presenter reports back through the PayCallback
 * methods, which this page implements as its own view. onPayStart stops the countdown,
 * onPayCompleted shows a toast, and onPayFailed toasts, closes the page and opens account login.
 * The shared countDownTimer field links the constructor, resend clicks, onPayStart and dismiss;
 * once dismiss nulls it, resend clicks and onPayStart skip the timer.
 */
package com.wx.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.ResetPasswordPresenter;
import com.wx.sdk.presenter.PayCallback;
import com.wx.sdk.utils.PTools;

public class ResetPasswordPage extends BaseFragment<PayCallback, ResetPasswordPresenter> implements PayCallback, View.OnClickListener{

    public String phoneNumber;
    public String scene;
    public TextView resendText;

    public Button submitButton;

    public ImageView passwordToggleIcon;

    public TextView phoneNumberText;

    public EditText passwordEdit;

    public EditText codeEdit;

    /**
     * Counts down 60 seconds in 1-second ticks; each tick writes the whole seconds left into the
     * resend label, e.g. 59400 ms left shows 59, and finishing re-enables the label with its
     * get-code text.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000,  1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendText.setText("重新发送"+ (millisUntilFinished / 1000));
        }
        @Override
        public void onFinish() {
            resendText.setEnabled(true);
            resendText.setText("获取验证码");
        }
    };

    public ResetPasswordPage(String phoneNumber, String scene) {
        this.phoneNumber = phoneNumber;
        this.scene = scene;
        countDownTimer.start();
        // These views are assigned in initViews, so they must already be set by the time this
        // constructor runs or these calls throw.
        resendText.setEnabled(false);
        // Keeps the first three and last four characters and puts four asterisks between them,
        // e.g. 12345678901 becomes 123****8901; the number needs at least four characters or
        // substring throws.
        phoneNumberText.setText("您的密保手机是"+phoneNumber.substring(0,3)+"****"+ phoneNumber.substring(phoneNumber.length()-4) +",请查收");
    }

    @Override
    public String getLayoutName() {
        return "p_reset_password_check";
    }

    @Override
    public String getTitle() {
        return "忘记密码";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling does not fire onFinish, so it is called by hand to restore the label; nulling
        // the field afterwards makes later resend clicks and onPayStart skip the timer.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer=null;
        }
    }

    @Override
    public void initViews() {
        phoneNumberText = (TextView) dialog.findView("p_reset_mobile_number");
        passwordToggleIcon = (ImageView) dialog.findView("p_reset_eye");
        passwordEdit= (EditText) dialog.findView("p_reset_pwd_et");
        resendText = (TextView) dialog.findView("p_reset_again");
        codeEdit = (EditText) dialog.findView("p_reset_code_et");
        submitButton = (Button) dialog.findView("p_reset_button");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            String password = passwordEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // The password is checked before the code, and both are trimmed first, so "  12345 "
            // counts as 5 characters and is rejected; the request goes out only when both checks
            // pass.
            if (password.length() < 6) {
                PTools.showToast(SdkController.getActivity(), "密码长度不能小于6位");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                PTools.showToast(SdkController.getActivity(), "验证码不能为空");
                return;
            }
            presenter.resetPassword(scene, phoneNumber,password,code);
        } else if (v.getId() == passwordToggleIcon.getId()) {
            // Flips between input types 129 and 1 with the matching eye icon; any current type
            // other than 129 is switched to 129.
            if (129==passwordEdit.getInputType()){
                passwordEdit.setInputType(1);
                passwordToggleIcon.setImageResource(PTools.getResId(SdkController.getActivity(), "drawable", "p_eye_on"));
            }else {
                passwordEdit.setInputType(129);
                passwordToggleIcon.setImageResource(PTools.getResId(SdkController.getActivity(), "drawable", "p_eye_off"));
            }
            // Places the cursor at the end of the text after the input type changes.
            passwordEdit.setSelection(passwordEdit.length());
        }else if (v.getId() == resendText.getId()){
            // The countdown restarts and the label is disabled before the code request, so further
            // taps cannot send again while the 60 seconds run.
            if (countDownTimer != null){
                countDownTimer.start();
                resendText.setEnabled(false);
                presenter.sendCode(phoneNumber);
            }
        }

    }

    @Override
    public void bindListeners() {
        passwordToggleIcon.setOnClickListener(this);
        resendText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public PayCallback getView() {
        return this;
    }

    @Override
    public void onPayStart() {
        // Stops the countdown and resets the label but keeps the timer, so a new code can be
        // requested right away.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onPayCompleted(String msg) {
        PTools.showToast(SdkController.getActivity(),msg);
    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFailed(String msg) {
        PTools.showToast(SdkController.getActivity(), msg);
        // Closing the page also cancels and clears the timer before account login is shown.
        dismiss();
        SdkController.getInstance().showAccountLogin();
    }

    @Override
    public void onBack() {
        // Back goes to the find-password page.
        SdkController.getInstance().showFindPassword();
    }
}
