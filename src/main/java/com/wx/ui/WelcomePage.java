/*
 * Shows a welcome banner at the top of the screen for a returning account, optionally running an
 * automatic login first. The constructor masks the account for display. When autoLogin is set, it
 * shows a loading state and schedules the presenter's autoLogin two seconds later; otherwise it
 * shows the greeting at once. The presenter reports back through handleLoginResult, which reveals
 * the greeting and passes the user entity and infant data to SdkController. The switch button
 * cancels the pending timer, logs out and closes, and onDismiss routes to a login or register page
 * based on the raw account.
 */
package com.wx.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.WelcomePresenter;
import com.wx.sdk.presenter.CloseCallback;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.PTools;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomePage extends BaseFragment<CloseCallback, WelcomePresenter> implements CloseCallback, View.OnClickListener {

    /**
     * rawAccount keeps the unmasked value, which onDismiss uses for routing; displayAccount is the
     * text the user sees.
     */
    public String displayAccount = "";
    public String rawAccount = "";
    public Timer timer = null;
    public RotateAnimation rotateAnim;
    public AlphaAnimation alphaAnim;
    public TextView accountText;
    public RelativeLayout loadingLayout;
    public RelativeLayout displayLayout;
    public TextView greetText;
    public TextView switchButton;
    public boolean autoLogin = false;

    /**
     * The notAuto argument is stored as autoLogin and selects the loading path below. The view
     * fields must already be set by findViews when this runs.
     */
    public WelcomePage(final UserEntity entity, boolean notAuto) {
        autoLogin = notAuto;
        displayAccount = entity.getAccount();
        rawAccount = entity.getAccount();
        try {
            // Email accounts show only the part before "@". Other accounts of 11 or more
            // characters keep the first 3 and last 4, so "13812345678" becomes "138****5678".
            // Shorter ones are shown whole, and any exception falls back to the full account.
            if (PTools.checkMailBox(entity.getAccount())) {
                displayAccount = entity.getAccount().split("@")[0];
            } else if (entity.getAccount().length() >= 11) {
                displayAccount = entity.getAccount().substring(0, 3) + "****" + entity.getAccount().substring(entity.getAccount().length() - 4);
            }
        } catch (Exception e) {
            displayAccount = entity.getAccount();
            e.printStackTrace();
        }

        if (notAuto) {
            loadingLayout.setVisibility(View.VISIBLE);
            accountText.setText(displayAccount);
            //loading
            timer = new Timer();
            // The TimerTask runs on a background thread, so the view and presenter work is posted
            // to the UI thread. The switch button is disabled first so it cannot be used during
            // the login attempt.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (SdkController.getActivity() != null) {
                        SdkController.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchButton.setEnabled(false);
                                switchButton.setVisibility(View.INVISIBLE);
                                if (presenter != null) {
                                    presenter.autoLogin(entity.getAccount(),
                                            entity.getUid(),
                                            entity.getPassword(), entity.getSessionid());
                                } else {
                                    // Without a presenter the auto-login cannot run, so the manual
                                    // account login page is shown instead.
                                    SdkController.getInstance().showAccountLogin();
                                }
                            }
                        });
                    }
                }
            }, 2000);
        } else {
            displayLayout.setVisibility(View.VISIBLE);
            greetText.setText(displayAccount);
            // No login happens on this path: onWelcomeShown is reported straight away, and show
            // closes the banner after two seconds.
            SdkController.getInstance().onWelcomeShown();
        }
    }

    @Override
    public WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    public CloseCallback getView() {
        return this;
    }

    @Override
    public String getLayoutName() {
        return "p_welcome_main";
    }

    @Override
    public void initData() {
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Both animations are cancelled and cleared after the dialog itself is dismissed; either
        // may be null if it was never started.
        super.dismiss();
        if (rotateAnim != null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }
        if (alphaAnim != null) {
            alphaAnim.cancel();
            alphaAnim = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancelling the timer stops a scheduled auto-login from firing once the user has chosen
        // to switch. Auto-login is then turned off in the controller before the page closes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SdkController.getInstance().logout();
        SdkController.getInstance().setAutoLogin(false);
        SdkController.getInstance().retrySwitchConfig();
        close();
    }

    @Override
    public void bindListeners() {
        switchButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The window is anchored at the top and offset 50 dp down; if the dp conversion throws, a
        // fixed 150 px offset is used.
        dialog.getWindow().setWindowAnimations(PTools.getResId(SdkController.getActivity(), "style", "p_auto_anim"));
        dialog.getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        try {
            lp.y = DeviceUtils.dip2px(SdkController.getActivity(), 50);
        } catch (Exception e) {
            e.printStackTrace();
            lp.y = 150;
        }
        dialog.getWindow().setAttributes(lp);
        findViews();
    }

    @Override
    public void show() {
        super.show();
        // Without auto-login there is no login result to wait for, so the banner closes itself two
        // seconds after showing.
        if (!autoLogin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 2000);
        }
    }

    private void findViews() {
        accountText = (TextView) dialog.findView("p_welcome_account");
        switchButton = (TextView) dialog.findView("p_welcome_switch");
        loadingLayout = (RelativeLayout) dialog.findView("p_welcome_loading");
        displayLayout = (RelativeLayout) dialog.findView("p_welcome_display");
        greetText = (TextView) dialog.findView("p_welcome_greet");
        ImageView loadCircleView = (ImageView) dialog.findView("p_welcome_circle");
    }

    /**
     * 自动登录成功回调
     *
     * @param serverData
     */
    @Override
    public void handleLoginResult(ServerData serverData) {
        // Reported here because on the auto-login path the constructor did not report it.
        SdkController.getInstance().onWelcomeShown();
        //欢迎页渐显界面
        alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(800);
        loadingLayout.setVisibility(View.GONE);
        displayLayout.setVisibility(View.VISIBLE);
        displayLayout.startAnimation(alphaAnim);
        greetText.setText(displayAccount);
        // On the auto-login path a close is also scheduled for one second later.
        if (autoLogin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 1000);
        }
        PLoginListener loginListener = SdkController.getLoginListener();
        if (loginListener != null) {
            // The login listener receives the user entity from the server response; a null
            // listener is skipped.
            loginListener.onLoginSuccess(serverData.getUserEntity());
        }
        dismiss();
        SdkController.getInstance().showInfant(serverData.getInfant());
        // showInfant receives the infant data even when it is null; a notice is shown only when
        // that data is present.
        if (serverData.getInfant() != null) {
            showNotice(serverData.getInfant().getNotice());
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void onDismiss() {
        // Empty accounts and phone-number accounts go to "MobileRegisterUI", and any other account
        // goes to the account login page; this page then closes.
        if (!TextUtils.isEmpty(rawAccount)) {
            if (PTools.checkPhoneNumber(rawAccount)) {
                SdkController.getInstance().showPage("MobileRegisterUI");
            } else {
                SdkController.getInstance().showAccountLogin();
            }
        } else {
            SdkController.getInstance().showPage("MobileRegisterUI");
        }
        close();
    }
}
