/*
 * Real-name certification page. The user enters a name and an ID code, ticks the agreement, and
 * the RealNamePresenter submits them for the given account id. Presenter results come back through
 * ErrorCallback: onFailure shows a toast, onWarning reports the account as authenticated, and
 * onCancel may log the user out. initData and dismiss switch the controller's floatToolHidden flag
 * on and off for as long as the page is shown. An optional PAuthenticationCallListener hears about
 * success or cancel through the back icon.
 */
package com.wx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.RealNamePresenter;
import com.wx.sdk.presenter.ErrorCallback;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.utils.PTools;

/**
 * 实名认证
 */
public class CertificationUI extends BaseFragment<ErrorCallback, RealNamePresenter> implements View.OnClickListener, ErrorCallback {
    public TextView tipsText;
    public EditText nameInput;
    public EditText codeInput;
    public Button submitButton;
    public LinearLayout agreeLayout;
    public TextView protocolText;
    public CheckBox agreeCheckBox;
    /**
     * Account whose certification is submitted. Submission and listener calls are skipped when it
     * is empty.
     */
    public String accountId;

    public CertificationUI(String accountId, String type) {
        this.accountId = accountId;
        // Only the type string "0" sets noIdCheck; any other value, null included, leaves it
        // false.
        noIdCheck = "0".equals(type);
        if(!noIdCheck){
            if(backIcon != null)backIcon.setVisibility(View.INVISIBLE);
        }
    }

    public ImageView backIcon;

    public boolean noIdCheck;
    /**
     * Optional listener told of success in onWarning and of cancel through the back icon. Every
     * call to it is guarded by a null check.
     */
    public PAuthenticationCallListener authListener;

    //设置成功监听器
    public void setAuthListener(PAuthenticationCallListener listener) {
        this.authListener = listener;
    }

    @Override
    public void onCancel() {
        // Logs out and resets only when nobody is logged in or an authentication is in progress.
        // In that case the flag is cleared first, then the switch is turned off, then logout runs
        // and the switch config is retried.
        if (SdkController.getCurrentUser() == null || SdkController.authenticating) {
            SdkController.authenticating = false;

            SdkController.getInstance().onSwitchChanged(false);
            SdkController.getInstance().logout();
            SdkController.getInstance().retrySwitchConfig();
        }
        // The page closes in every case, including when no reset was needed.
        dismiss();
    }

    @Override
    public void onWarning(String errorMsg) {
        PTools.showToast(SdkController.getActivity(), errorMsg);
        // A warning still counts as success for the listener, which is called with accountId after
        // the message is shown, provided accountId is non-empty.
        if (authListener != null && !TextUtils.isEmpty(accountId))
            authListener.onAuthenticationSucceed(accountId);
        dismiss();
    }


    @Override
    public void onBack() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with initData, which hides the float tool while this page is shown.
        SdkController.getInstance().floatToolHidden = false;
    }

    @Override
    public String getTitle() {
        return "\u5b9e\u540d\u8ba4\u8bc1";
    }

    @Override
    public String getLayoutName() {
        return "p_certification_main";
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Submission needs a ticked box, a presenter and a non-empty accountId. An empty name or
        // code is passed on as-is for the presenter to judge.
        if (viewId == submitButton.getId()) {
            if (!agreeCheckBox.isChecked()) {
                // The unticked case goes through onFailure, so it appears as the same toast as
                // presenter errors.
                onFailure("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u300a\u6ce8\u518c\u670d\u52a1\u534f\u8bae\u300b");
                return;
            }
            String currentName = nameInput.getText().toString().trim();
            String currentCode = codeInput.getText().toString().trim();
            if (presenter != null && !TextUtils.isEmpty(accountId)) {
                presenter.submitCertification(accountId, currentName, currentCode);
            }
        } else if (viewId == agreeLayout.getId()) {
            // Tapping the surrounding row flips the checkbox.
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(false);
            } else {
                agreeCheckBox.setChecked(true);
            }
        } else if (viewId == protocolText.getId()) {
            // Any exception from opening the protocol page is printed, and the page stays open.
            try {
                SdkController.getInstance().openWebView( SdkController.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == backIcon.getId()) {
            // The cancel report needs both a listener and a non-empty accountId, but the page
            // closes either way.
            if (authListener != null && !TextUtils.isEmpty(accountId))
                authListener.onAuthenticationCancel();
            dismiss();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        PTools.showToast(SdkController.getActivity(), errorMsg);
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(this);
        // The checkbox shares this listener. Its own toggling comes from the CheckBox widget
        // itself.
        agreeCheckBox.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tipsText = (TextView) dialog.findView("p_tv_cer_tips");
        nameInput = (EditText) dialog.findView("p_certification_name");
        codeInput = (EditText) dialog.findView("p_certification_code");
        submitButton = (Button) dialog.findView("p_certification_button");
        agreeLayout = (LinearLayout) dialog.findView("p_certification_agree");
        agreeCheckBox = (CheckBox) dialog.findView("p_certification_cb");
        protocolText = (TextView) dialog.findView("p_certification_protocol");
        backIcon = (ImageView) dialog.findView("p_title_back");
    }

    @Override
    public ErrorCallback getView() {
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        // Set when the page is built and cleared in dismiss.
        SdkController.getInstance().floatToolHidden = true;
    }

    @Override
    public RealNamePresenter createPresenter() {
        return new RealNamePresenter();
    }

    /**
     * Ignores the call when the views are not yet found or the text is null or empty, so the
     * existing tip stays.
     */
    public void setTipText(String content) {
        if (tipsText != null && !TextUtils.isEmpty(content))
            this.tipsText.setText(content);
    }
}
