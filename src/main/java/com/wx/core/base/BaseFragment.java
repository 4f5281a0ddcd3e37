/*
 * Base for dialog-backed login screens. Construction builds a dialog on the SDK's current
 * activity, wires the title, help and logo views, creates and attaches a presenter, then runs the
 * subclass hooks. After a login response, handleLoginResult stores the ServerData and picks one of
 * three paths: identity verification, the confirm page, or finishing login. Each of these paths
 * dismisses the dialog. dismiss releases the presenter before closing the dialog, so a screen
 * cannot be shown again once dismissed, because show needs a non-null dialog.
 */
package com.wx.core.base;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.onekey.AccountManager;
import com.wx.onekey.SdkController;
import com.selrito.utils.PBaseDialog;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public abstract class BaseFragment<V extends BaseCallback, P extends BasePresenter<V>> implements BaseCallback {
    public P presenter;
    public V view;
    public PBaseDialog dialog = null;
    public LinearLayout titleLayout;
    public View helpView;
    public ServerData serverData;

    /**
     * init runs inside the superclass constructor, so subclass overrides such as getLayoutName,
     * createPresenter, getView and initViews execute before the subclass's own field initializers
     * and constructor body. They must not rely on fields those would set.
     */
    public BaseFragment() {
        init();
    }

    public void init() {
        // With no current activity, no dialog is built and dialog, titleLayout and helpView stay
        // null. The presenter and the subclass hooks still run, so initViews must cope with a null
        // dialog.
        if(SdkController.getActivity() != null){
            this.dialog = PTools.getThisDialog(SdkController.getActivity(), this.getLayoutName(), this.getParentLayoutName());
            this.titleLayout = (LinearLayout)this.dialog.findViewByName("p_title_ll");
            if(this.titleLayout != null) {
                this.titleLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismissing first means onBack runs after the dialog is closed and the
                        // presenter has been released.
                        BaseFragment.this.dismiss();
                        BaseFragment.this.onBack();
                    }
                });
            }

            this.helpView = this.dialog.findViewByName("p_iv_help");
            if(this.helpView != null) {
                // Visibility is decided once, at construction; changing isHelpVisible's answer
                // later has no effect on an existing dialog.
                this.helpView.setVisibility(this.isHelpVisible()?View.VISIBLE:View.GONE);
                this.helpView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BaseFragment.this.onHelpClick();
                    }
                });
            }

            ImageView logo_login = (ImageView)this.dialog.findViewByName("p_logo_l");
            if(logo_login != null) {
                logo_login.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {
                            PTools.showToast(SdkController.getActivity(), "7.3.43");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning false leaves the long press unconsumed, so normal click
                        // handling on the logo can still proceed.
                        return false;
                    }
                });
            }

            TextView p_title_tv = (TextView)this.dialog.findViewByName("p_title_tv");
            if(p_title_tv != null) {
                p_title_tv.setText(this.getTitle());
            }

            this.dialog.findViewByName("p_divider");
        }

        // If init is called again, an existing presenter and view are kept rather than replaced.
        if(this.presenter == null) {
            this.presenter = this.createPresenter();
        }

        if(this.view == null) {
            this.view = this.getView();
        }

        // The view is attached only when both sides exist; a subclass returning null from either
        // hook gets no attachment.
        if(this.presenter != null && this.view != null) {
            this.presenter.attachView(this.view);
        }

        // Subclasses can rely on this order: views are set up before listeners are bound, and both
        // happen before data is loaded.
        this.initViews();
        this.bindListeners();
        this.initData();
    }

    /**
     * Static accessor that the anonymous authentication callback uses to read this fragment's
     * current serverData at callback time.
     */
    public static ServerData getServerData(BaseFragment baseFragment) {
        return baseFragment.serverData;
    }

    public void onBack() {
    }

    public boolean isHelpVisible() {
        return false;
    }

    public void onHelpClick() {
    }

    public abstract P createPresenter();

    public abstract V getView();

    public abstract void initViews();

    public abstract void bindListeners();

    public void initData() {
    }

    public abstract String getLayoutName();

    /**
     * Default container layout the screen's own layout is placed in; subclasses override it to use
     * a different host.
     */
    public String getParentLayoutName() {
        return "p_dialog";
    }

    /**
     * Precondition: serverData must be non-null, because it is dereferenced without a check. The
     * method stores the data, sets the agreed flag and clears the self-check flag, reports the
     * user entity to the login listener, closes this screen, and then hands the user and infant
     * data to SdkController.
     */
    public void completeLogin(ServerData serverData) {
        this.serverData = serverData;
        SPutils.getUtils(SdkController.getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(SdkController.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        PLoginListener loginListener = SdkController.getLoginListener();
        if(loginListener != null) {
            loginListener.onLoginSuccess(serverData.getUserEntity());
        }

        // The dialog is closed before SdkController shows its follow-up login and infant UI.
        this.dismiss();
        SdkController.getInstance().showUserLogin(serverData.getUserEntity(), false);
        SdkController.getInstance().showInfant(serverData.getInfant());
        // The notice is shown only when infant data exists; showNotice also skips a null or empty
        // message.
        if(serverData.getInfant() != null) {
            this.showNotice(serverData.getInfant().getNotice());
        }

    }

    /**
     * Branch order matters. A non-empty idcard wins, then the remind flag, then a normal finish.
     * For example, an empty idcard with isRemind true goes to switchPage with "switchUI", not
     * completeLogin. A null result is only logged and changes nothing.
     */
    public void handleLoginResult(ServerData serverData) {
        if(serverData == null) {
            Log.i("wx_Point", "handleLoginSuccess... 登录异常 userEntity is null");
        } else {
            this.serverData = serverData;
            // The account is stored before branching, so every non-null result reaches
            // AccountManager, whichever path follows; AccountManager may still skip the write when
            // auto-login is blocked.
            AccountManager.getInstance().addAccount(serverData.getUserInfo());
            if(!TextUtils.isEmpty(serverData.getIdcard())) {
                this.authenticate(serverData.getUserInfo());
            } else if(serverData.isRemind()) {
                this.switchPage(serverData, "switchUI");
            } else {
                this.completeLogin(serverData);
            }

        }
    }

    public void showNotice(String message) {
        // Needs both a current activity and a non-empty message; otherwise nothing is shown.
        if(SdkController.getActivity() != null && !TextUtils.isEmpty(message)) {
            PAlertManager.showMessageOK(SdkController.getActivity(), message, null);
        }

    }

    /**
     * A null argument is ignored, so the previously stored data is kept.
     */
    public void updateServerData(ServerData serverData){
        if(serverData!=null){
            this.serverData=serverData;
        }
    }
    /**
     * The presenter is released even when there is no activity. The dialog is closed and cleared
     * only when an activity exists, so without one the dialog reference remains. Any exception
     * thrown here is swallowed.
     */
    public void dismiss() {
        try {
            releasePresenter();
            if(dialog != null && SdkController.getActivity() != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }

    }

    public void hideTitleLayout() {
        if(this.titleLayout != null) {
            this.titleLayout.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Final, and a no-op on a second call because the presenter is cleared after detaching.
     */
    public final void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
    public String getTitle() {
        return "";
    }

    public void show() {
        if(this.dialog != null && SdkController.getActivity() != null) {
            this.dialog.show();
        }

    }

    /**
     * Sets the same preference flags as completeLogin, raises SdkController.authenticating, and
     * starts verification with the user's uid and idcard. Both success and cancel report the user
     * entity as a successful login. Cancel additionally passes the stored serverData's infant info
     * to SdkController and shows its notice, if any.
     */
    public void authenticate(final UserInfo userInfo) {
        SPutils.getUtils(SdkController.getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(SdkController.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        SdkController.authenticating = true;
        SdkController.getInstance().certify(userInfo.getUid(), userInfo.getIdcard(), new PAuthenticationCallListener() {
            public void onAuthenticationSucceed(String idcard) {
                PLoginListener loginListener = SdkController.getLoginListener();
                if(loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }

            }

            public void onAuthenticationCancel() {
                // Reads serverData when the callback fires rather than when verification starts,
                // so a later updateServerData call changes what is shown.
                if(BaseFragment.getServerData(BaseFragment.this) != null) {
                    SdkController.getInstance().showInfant(BaseFragment.getServerData(BaseFragment.this).getInfant());
                    if(BaseFragment.getServerData(BaseFragment.this).getInfant() != null) {
                        BaseFragment.this.showNotice(BaseFragment.getServerData(BaseFragment.this).getInfant().getNotice());
                    }
                }

                PLoginListener loginListener = SdkController.getLoginListener();
                if(loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }

            }
        });
        // The screen closes as soon as verification starts; it does not wait for either callback.
        this.dismiss();
    }

    /**
     * Stores the data, closes this screen, then opens the confirm page with the given flag;
     * handleLoginResult passes "switchUI".
     */
    public void switchPage(ServerData serverData, String flag) {
        this.serverData = serverData;
        this.dismiss();
        SdkController.getInstance().showOneKeyConfirm(serverData, flag);
    }
}
