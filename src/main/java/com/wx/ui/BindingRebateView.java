/*
 * Shows a phone-binding form for one given account and reports the outcome to a PBindCallListener
 * set through setBindListener. The constructor fills in that user's account and locks the field,
 * while uiType only decides whether a close icon or a left-side layout is shown. Send-code and
 * bind clicks go to BindPresenter, and sending a code starts a 60-second countdown on the send
 * label. Closing reports a user cancel to the listener, and the left layout reopens the binding
 * flow through SdkController with the same listener.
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
import com.wx.onekey.SdkController;
import com.wx.presenter.BindPresenter;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

/**绑定手机*/
public class BindingRebateView extends BaseFragment<LoginCallback, BindPresenter> implements
        LoginCallback, View.OnClickListener {

    /**
     * The constructor and the click handler read these widget fields, so they must already hold
     * views when the constructor body runs, or its calls throw NullPointerException.
     */
    public EditText mobileEt, passwordEt, codeEt, accountEt;
    public ImageView dropDownIcon, eyeIcon,closeIcon;
    public Button bindButton;
    public TextView sendCodeText;
    public UserInfo userInfo;
    /**
     * Receives cancel and result notices; it may stay null, and then those notices are skipped.
     */
    public PBindCallListener bindListener;
    public View leftLayout;
    public String uiType;

    public BindingRebateView(UserInfo userInfo,String uiType) {
       this.userInfo = userInfo;
       this.uiType = uiType;
       // A null or empty uiType shows the close icon and hides the left layout; any other value
       // does the reverse.
       if(TextUtils.isEmpty(uiType)){
           closeIcon.setVisibility(View.VISIBLE);
           leftLayout.setVisibility(View.GONE);
       }else {
           closeIcon.setVisibility(View.GONE);
           leftLayout.setVisibility(View.VISIBLE);
       }
        // A temporary account (istemp "3") gets its stored password filled in and both fields
        // locked, with the eye toggle hidden.
        if("3".equals(this.userInfo.getIstemp())){
            eyeIcon.setVisibility(View.INVISIBLE);
            passwordEt.setText(this.userInfo.getPassword());
            passwordEt.setEnabled(false);
            accountEt.setEnabled(false);
        }
        // The account field is locked for every user, so the bind always targets the account of
        // this.userInfo.
        accountEt.setEnabled(false);
        accountEt.setText(this.userInfo.getAccount());
    }

    /**
     * 60 s countdown with 1 s ticks; with 12300 ms left the label reads 重新发送 12.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setText("重新发送 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };
    @Override
    public void onLoginError(String msg) {
        // The listener is told first and then the page closes; a null listener only skips the
        // notice.
        if(bindListener!=null){
            bindListener.onBindSucceed(msg);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onFinish is run by hand after cancel so the send label is enabled again; the null field
        // then stops any further countdown starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void onBack() {
        // Only reports "用户取消" to the listener and does not close the page itself; the close-icon
        // branch calls dismiss before calling this.
        if(bindListener!=null){
            bindListener.onBindFailure("用户取消");
        }
    }

    @Override
    public String getLayoutName() {
        return "p_binding_rebate";
    }

    @Override
    public LoginCallback getView() {
        return this;
    }

    @Override
    public void initViews() {
        // Views are looked up by resource name in the p_binding_rebate layout.
        leftLayout = dialog.findView("p_ll_left");
        closeIcon = (ImageView) dialog.findView("p_iv_right_close");
        mobileEt = (EditText) dialog.findView("p_binding_mobile_number");
        eyeIcon = (ImageView) dialog.findView("p_binding_eye");
        passwordEt = (EditText) dialog.findView("p_binding_pwd_et");
        sendCodeText = (TextView) dialog.findView("p_binding_again");
        codeEt = (EditText) dialog.findView("p_binding_code_et");
        bindButton = (Button) dialog.findView("p_binding_button");
        dropDownIcon = (ImageView) dialog.findView("p_binding_drop_down");
        accountEt = (EditText) dialog.findView("p_binding_username_et");
        RelativeLayout otherAccountLayout = (RelativeLayout) dialog.findView("p_binding_rl");

        RelativeLayout popupAnchor = (RelativeLayout) dialog.findView("p_pop");
    }

    @Override
    public void bindListeners() {
        eyeIcon.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == bindButton.getId()) {
            String mobile = mobileEt.getText().toString().trim();
            String account = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            // Fields that are blank after trimming are refused with a toast, and no request is
            // sent.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                PTools.showToast(SdkController.getActivity(), "账号,密码,手机号,验证码不能为空");
            } else {
                // bindMobile takes two more arguments between password and mobile, and this call
                // passes them as empty strings.
                presenter.bindMobile(account, password, "", "", mobile, code);
            }
        } else if (id == eyeIcon.getId()) {
            // Same toggle as in the mobile binding page: a type other than 144 becomes 144 with
            // p_eye_on, and 144 becomes 129 with p_eye_off.
            if (passwordEt.getInputType() != 144) {
                passwordEt.setInputType(144);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(), "drawable", "p_eye_on"));
            } else {
                passwordEt.setInputType(129);
                eyeIcon.setImageResource(PTools.getResId(SdkController.getActivity(), "drawable", "p_eye_off"));
            }
            passwordEt.setSelection(passwordEt.length());
        } else if (id == sendCodeText.getId()) {
            String mobile = mobileEt.getText().toString().trim();
            // Needs a live timer and a number that passes PTools.checkPhoneNumber; the label is
            // disabled before the code request so it cannot be tapped again mid-countdown.
            if (countDownTimer != null && PTools.checkPhoneNumber(mobile)) {
                countDownTimer.start();
                sendCodeText.setEnabled(false);
                presenter.sendCode(mobile);
            } else {
                PTools.showToast(SdkController.getActivity(), "请输入正确的手机号");
            }
        } else if (id == dropDownIcon.getId()) {

        } else if (id == closeIcon.getId()) {
            //关闭当前界面
            //然后通知用户取消
            this.dismiss();
            // dismiss runs first, so the timer is reset before the cancel notice reaches the
            // listener.
            this.onBack();
        } else if (id == leftLayout.getId()) {
            // Closes this page and asks SdkController to show the rebate binding flow again with
            // the same listener, so later results still reach it.
            this.dismiss();
            SdkController.getInstance().showBindRebate(bindListener);
        }
    }

    @Override
    public void onLoginMessage(Message msgModel) {
        PTools.showToast(SdkController.getActivity(), msgModel.msg);
        if (!TextUtils.isEmpty(msgModel.bind)) {
            PAlertManager.showMessageOK(SdkController.getActivity(), msgModel.bind, null);
        }
    }

    @Override
    public void onLoginStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    public void setBindListener(PBindCallListener bindListener) {
        // Must be set before the user acts, or close, back and error notices have nowhere to go.
        this.bindListener = bindListener;
    }

    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter();
    }
}
