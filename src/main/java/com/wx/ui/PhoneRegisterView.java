/*
 * A phone-number login dialog: the user types a mobile number, requests a verification code, and
 * submits it through MobileLoginPresenter once a captcha passes. The same dialog offers guest
 * login, a switch to account login, a drop-down of saved mobile accounts, protocol pages and a
 * kefu link, all dispatched from one onClick by comparing view ids. initViews decides from
 * SharedPreferences flags whether the agreement checkbox and deal area are shown, and
 * isHelpVisible reads the same flags. The shared codeTimer is started by the send-code click,
 * reset by onQueryStart, and reset then discarded by dismiss.
 */
package com.wx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.wx.presenter.MobileLoginPresenter;
import com.wx.sdk.presenter.QueryCallback;
import com.wx.s.ui.AccountPopup;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the fragment, as its presenter's QueryCallback (getView returns this), and as the one
 * click listener for every interactive view.
 */
public class PhoneRegisterView extends BaseFragment<QueryCallback, MobileLoginPresenter> implements QueryCallback, View.OnClickListener {

    public EditText mobileEdit;
    public TextView sendCodeText, accountDealText, secretDealText, registerDealText;
    public EditText codeEdit;
    public Button registerButton;
    public LinearLayout touristLayout;

    public CheckBox agreeCheckBox;
    public View dealView;

    public LinearLayout accountLayout;

    public View kefuView;
    public RelativeLayout popContainer;
    public ImageView dropDownImage;
    public TextView readText;
    public TextView checkText;
    /**
     * Runs 60000 ms with 1000 ms ticks; each tick appends the whole seconds left to a fixed label,
     * e.g. 59999 ms gives 59. onFinish re-enables the send text and restores its label, and
     * dismiss and onQueryStart call it directly to reset the UI at once.
     */
    public CountDownTimer codeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setText("\u91cd\u65b0\u53d1\u9001" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            sendCodeText.setEnabled(true);
            sendCodeText.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }
    };

    /**
     * Decides whether to show the dialog, then pre-fills the phone field from saved accounts.
     */
    public PhoneRegisterView() {
        List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
        // Shown only outside debug mode and when isWxAppLoginAvailable() is false, and then only
        // if SP_WX_CHECK_SELF is set (true when absent), auto-login is blocked, or no account is
        // saved.
        if (!SdkController.debugMode && !SdkController.getInstance().isWxAppLoginAvailable() && (SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_CHECK_SELF", true) || SdkController.getInstance().autoLoginBlocked || accounts == null || accounts.size() <= 0)) {
            show();
        }
        // Keeps only accounts flagged as mobile; the first one fills the field unless auto-login
        // is blocked, with the cursor placed after its last character.
        List<UserInfo> mobiles = new ArrayList<>();
        if (accounts != null && accounts.size() > 0) {
            for (UserInfo userInfo : accounts) {
                if (userInfo.isIsmobile()) {
                    mobiles.add(userInfo);
                }
            }
        }
        if (!SdkController.getInstance().autoLoginBlocked && mobiles.size() > 0) {
            mobileEdit.setText(mobiles.get(0).getAccount());
            mobileEdit.setSelection(mobiles.get(0).getAccount().length());
        } else {
            // With no mobile account to offer, or with auto-login blocked, the drop-down arrow is
            // hidden.
            if (dropDownImage != null) {
                dropDownImage.setVisibility(View.GONE);
            }
        }
        if (SdkController.isDefaultAccountLoginDisabled()) {
            LogUtils.d("Point", "tourist gone");
            touristLayout.setVisibility(View.GONE);
        }

    }

    /**
     * cancel stops further ticks and onFinish restores the label; setting the field to null makes
     * the checks in onClick and onQueryStart skip the timer afterwards, so this instance cannot
     * start a countdown again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer.onFinish();
            codeTimer = null;
        }
    }

    /**
     * In debug mode the login listener, if any, is told of the cancellation and nothing else
     * happens. Otherwise the fallback login opens when isWxAppLoginAvailable() is false, else
     * startWxLogin gets "switch" if SP_WX_Logged is true and an empty string if not.
     */
    @Override
    public void onBack() {
        if (SdkController.debugMode) {
            PLoginListener pLoginListener = SdkController.getLoginListener();
            if (pLoginListener != null) {
                pLoginListener.onLoginFailure("\u53d6\u6d88\u767b\u5f55");
            }
            return;
        }

        if (!SdkController.getInstance().isWxAppLoginAvailable()) {
            SdkController.getInstance().showFallbackLogin();
        } else {
            String s = SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_Logged", false) ? "switch" : "";
            SdkController.getInstance().startWxLogin(s);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Checks run in order: agreement first, then phone format and a non-empty code. phoneLogin
        // runs only when the captcha reports success; a failed captcha does nothing here. phone
        // and code are final so the anonymous listener can capture them.
        if (vId == registerButton.getId()) {
            final String phone = mobileEdit.getText().toString().trim();
            final String code = codeEdit.getText().toString().trim();
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkController.getActivity(), "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae");
                return;
            }
            if (!PTools.checkPhoneNumber(phone) || TextUtils.isEmpty(code)) {
                PTools.showToast(SdkController.getActivity(), "\u624b\u673a\u53f7\u6216\u9a8c\u8bc1\u7801\u9519\u8bef");
                return;
            }
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean b, String msg) {
                    if (b) {
                        presenter.phoneLogin(phone, code);
                    }
                }
            });

        } else if (vId == sendCodeText.getId()) {
            String phone = mobileEdit.getText().toString().trim();
            if (!PTools.checkPhoneNumber(phone)) {
                PTools.showToast(SdkController.getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                return;
            }
            // The countdown starts as soon as the request is issued, not when it answers;
            // onQueryStart cancels it later.
            presenter.sendCode(phone);
            if (codeTimer != null) {
                codeTimer.start();
                sendCodeText.setEnabled(false);
            }

        } else if (vId == touristLayout.getId()) {
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkController.getActivity(), "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae");
                return;
            }
            // Guest entry is disabled for 2000 ms so repeated taps in that window are ignored; the
            // Handler posts to the looper of the thread handling the click.
            touristLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    touristLayout.setClickable(true);
                }
            }, 2000);
            // A stored guest uid that matches a saved account leads straight to relogin of that
            // account and closes this dialog, skipping the captcha. An empty uid, a null list or
            // no match falls through to the captcha and then touristLogin.
            String touristUid = SPutils.getUtils(SdkController.getActivity()).getString("SP_WX_TOURIST_UID", "");
            if (!TextUtils.isEmpty(touristUid)) {//已保存的游客账号直接重新登录
                List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
                if (accounts != null) {
                    for (UserInfo userInfo : accounts) {
                        if (userInfo != null && touristUid.equals(userInfo.getUid())) {
                            SdkController.getInstance().showRelogin(userInfo);
                            dismiss();
                            return;
                        }
                    }
                }
            }
            SdkController.getInstance().startCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean b, String msg) {
                    if (b && presenter != null) {
                        presenter.touristLogin();
                    }
                }
            });
        } else if (vId == accountLayout.getId()) {
            dismiss();
            SdkController.getInstance().showAccountLogin();
        } else if (vId == dropDownImage.getId()) {
            // The mobile list is rebuilt at click time so it reflects the current accounts; the
            // popup is sized to popContainer's width, and no popup opens when no account is
            // flagged as mobile.
            List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
            List<UserInfo> mobiles = new ArrayList<>();
            if (accounts != null && accounts.size() > 0) {
                for (UserInfo userInfo : accounts) {
                    if (userInfo.isIsmobile()) {
                        mobiles.add(userInfo);
                    }
                }
                if (mobiles.size() > 0) {
                    AccountPopup.getInstance(SdkController.getActivity()).setAccounts(mobiles).setItemWidth(popContainer.getWidth()).setCallback(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            if (userInfo != null) {
                                mobileEdit.setText(userInfo.getAccount());
                                // Places the cursor after the chosen number.
                                mobileEdit.setSelection(mobileEdit.length());
                            }
                        }
                    }).show(popContainer);
                }
            }

        } else if (vId == accountDealText.getId()) {
            // Each protocol page is the getPayUrl base plus a fixed path; exceptions are printed
            // and swallowed so a failed open ends the click quietly.
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vId == secretDealText.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vId == registerDealText.getId()) {
            try {
                SdkController.getInstance().openWebView(SdkController.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vId == kefuView.getId()) {
            // The kefu URL carries the site and the device id as query parameters.
            String kefuUrl = SdkController.getPayUrl() + "/help/index?site=" + SdkController.getInitInfo().getSite() + "&device=" + DeviceUtils.getDeviceId(SdkController.getActivity());
            LogUtils.e("Point", "KEFU url ===> " + kefuUrl);
            try {
                // An external viewer is tried first through ACTION_VIEW; if that throws, for
                // example when no app handles the URL, the in-SDK web view opens the same URL.
                Intent kefu = new Intent(Intent.ACTION_VIEW, Uri.parse(kefuUrl));
                SdkController.getActivity().startActivity(kefu);
            } catch (Exception e) {
                SdkController.getInstance().openWebView(kefuUrl);
            }
        }
    }


    @Override
    public void bindListeners() {
        // Every view tested in onClick gets this fragment as listener, so initViews must have set
        // these fields first.
        kefuView.setOnClickListener(this);
        registerDealText.setOnClickListener(this);
        accountDealText.setOnClickListener(this);
        secretDealText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        touristLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        accountLayout.setClickable(true);
        accountLayout.setFocusable(true);
        dropDownImage.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        kefuView = dialog.findView("p_ll_find_kefu");
        // The kefu entry shows only when SP_WX_KEFU_SWITCH is true; it is hidden when the key is
        // absent.
        kefuView.setVisibility(SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_KEFU_SWITCH", false) ? View.VISIBLE : View.GONE);

        registerDealText = (TextView) dialog.findView("p_tv_register_deal");
        mobileEdit = (EditText) dialog.findView("p_register_mobile_et");
        sendCodeText = (TextView) dialog.findView("p_register_mobile_again");
        codeEdit = (EditText) dialog.findView("p_register_mobile_code_et");
        registerButton = (Button) dialog.findView("p_register_mobile_button");

        touristLayout = (LinearLayout) dialog.findView("p_register_mobile_tourist");
        // Looked up by resource id through PTools.getResId rather than findView, and shown only
        // when account login is enabled.
        accountLayout = (LinearLayout) dialog.findViewById(PTools.getResId(SdkController.getActivity(), "id", "p_register_mobile_account"));
        accountLayout.setVisibility(SdkController.isAccountLoginEnabled() ? View.VISIBLE : View.GONE);

        popContainer = (RelativeLayout) dialog.findView("p_pop");
        dropDownImage = (ImageView) dialog.findView("p_login_drop_down");

        accountDealText = (TextView) dialog.findView("p_tv_account_deal");
        secretDealText = (TextView) dialog.findView("p_tv_secret_deal");

        agreeCheckBox = (CheckBox) dialog.findView("p_cb_check");
        checkText = (TextView) dialog.findView("p_tv_check");
        readText = (TextView) dialog.findView("p_tv_read");
        dealView = dialog.findView("p_hs_deal");

        // First pass: before agreement the checkbox is shown unchecked with checkText; after
        // agreement it is hidden but checked, which lets the agreement checks in onClick pass, and
        // readText is shown instead.
        if (!SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false)) {
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);

            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        } else {
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);

            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        }

        //根据协议开关状态 隐藏显示相关
        if (1 == SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
            // Status 1 hides the deal area and auto-checks. Status 0 does the same unless
            // SP_WX_CHECK_SELF is on and the user has not agreed, in which case the first pass
            // stands. An absent key reads as -1 and changes nothing.
            dealView.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        } else if (SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0) {
            if (SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_CHECK_SELF", true) && !SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false)) {

            } else {
                dealView.setVisibility(View.GONE);
                agreeCheckBox.setVisibility(View.GONE);
                agreeCheckBox.setChecked(true);
                checkText.setVisibility(View.GONE);
                readText.setVisibility(View.VISIBLE);
            }
        }

        // Overrides both earlier passes when SdkController.initialized is true: the deal area and
        // an unchecked checkbox are forced visible, so the user must tick again.
        if (SdkController.initialized) {
            dealView.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isHelpVisible() {
        // && binds tighter than ||, so this is true for status 1, or for status 0 with
        // SP_WX_AGREED true. Status 0 without agreement, or an absent key read as -1, gives false.
        return 1 == SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) ||
                SPutils.getUtils(SdkController.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0 && SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_AGREED", false);
    }

    @Override
    public void onHelpClick() {
        // Opens the phone-login help page, then dismiss, which also resets and drops the
        // countdown.
        super.onHelpClick();
        SdkController.getInstance().showHelpPage(HelpUI.LoginType.PHONE_LOGIN);
        dismiss();
    }

    @Override
    public MobileLoginPresenter createPresenter() {
        return new MobileLoginPresenter();
    }

    @Override
    public void onQueryResult(String msg) {
        // The presenter's message is shown to the user unchanged.
        PTools.showToast(SdkController.getActivity(), msg);
    }

    @Override
    public void onQueryError() {
        // A fixed message replaces any detail about the failure.
        PTools.showToast(SdkController.getActivity(), "\u767b\u5f55\u5931\u8d25");
    }

    @Override
    public void onQueryStart() {
        // Cancels the countdown and re-enables the send text so a new code can be requested
        // straight away; skipped once dismiss has discarded the timer.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer.onFinish();
            sendCodeText.setEnabled(true);
        }
    }

    @Override
    public String getLayoutName() {
        return "p_register_phone";
    }

    @Override
    public String getTitle() {
        return "\u624b\u673a\u767b\u5f55";
    }

    @Override
    public QueryCallback getView() {
        // The presenter receives this fragment as its callback.
        return this;
    }
}
