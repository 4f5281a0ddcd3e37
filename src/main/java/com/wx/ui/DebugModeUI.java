/*
 * Debug page with five buttons, each of which calls one no-argument callback on a new instance of
 * the WXLoginVerify class, found by name through reflection. Any button click triggers its call
 * and then closes the page. The floating buoy is hidden in initData and restored in dismiss, so
 * those two calls must stay paired. No presenter or view callback is used.
 */
package com.wx.ui;

import android.view.View;

import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.BuoyManager;
import com.wx.onekey.SdkController;
import com.wx.sdk.utils.WXReflectUtil;

/**
 * 调试界面，手动触发登录校验的各个回调
 */
public class DebugModeUI extends BaseFragment implements View.OnClickListener{

    /**
     * Each button maps to one WXLoginVerify method of the same name as its layout id suffix.
     */
    public View accountLogoutButton, timeOverButton, exitSuccessButton, gameExitButton, exitFailureButton;

    @Override
    public void onBack() {}

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the buoy that initData hid. It is shown again and then put back on the window,
        // in that order.
        BuoyManager.getInstance().showBuoy(SdkController.getActivity());
        BuoyManager.getInstance().show();
    }

    @Override
    public String getTitle() {
        return "\u8c03\u8bd5";
    }

    @Override
    public String getLayoutName() {
        return "p_debug_mode";
    }

    @Override
    public void onClick(View v) {
        // All five branches follow one pattern: load the class by name, create an instance with
        // its no-argument constructor, and call the method with empty parameter and argument
        // arrays.
        int viewId = v.getId();

        if (viewId == accountLogoutButton.getId()) {
            try {
                Class paramType[] = new Class[]{};
                Class cls = Class.forName("com.wx.platform.utils.WXLoginVerify");
                // Every exception is swallowed, so a missing class or method changes nothing on
                // screen apart from the dismissal below.
                WXReflectUtil.invoke("com.wx.platform.utils.WXLoginVerify", cls.newInstance(), "onAccountLogout", paramType, new Object[]{});
            } catch (Exception e) {
            }

        } else if (viewId == timeOverButton.getId()) {
            try {
                Class paramType[] = new Class[]{};
                Class cls = Class.forName("com.wx.platform.utils.WXLoginVerify");
                WXReflectUtil.invoke("com.wx.platform.utils.WXLoginVerify", cls.newInstance(), "onTimeOver", paramType, new Object[]{});
            } catch (Exception e) {
            }

        } else if (viewId == exitSuccessButton.getId()) {
            try {
                Class paramType[] = new Class[]{};
                Class cls = Class.forName("com.wx.platform.utils.WXLoginVerify");
                WXReflectUtil.invoke("com.wx.platform.utils.WXLoginVerify", cls.newInstance(), "onExitSuccess", paramType, new Object[]{});
            } catch (Exception e) {
            }

        } else if (viewId == gameExitButton.getId()) {
            try {
                Class paramType[] = new Class[]{};
                Class cls = Class.forName("com.wx.platform.utils.WXLoginVerify");
                WXReflectUtil.invoke("com.wx.platform.utils.WXLoginVerify", cls.newInstance(), "onGameExit", paramType, new Object[]{});
            } catch (Exception e) {
            }

        } else if (viewId == exitFailureButton.getId()) {
            try {
                Class paramType[] = new Class[]{};
                Class cls = Class.forName("com.wx.platform.utils.WXLoginVerify");
                WXReflectUtil.invoke("com.wx.platform.utils.WXLoginVerify", cls.newInstance(), "onExitFailure", paramType, new Object[]{});
            } catch (Exception e) {
            }

        }
        // Runs after whichever branch matched, so each button fires at most one callback and then
        // closes the page.
        dismiss();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseCallback getView() {
        return null;
    }

    @Override
    public void bindListeners() {
        accountLogoutButton.setOnClickListener(this);
        timeOverButton.setOnClickListener(this);
        exitSuccessButton.setOnClickListener(this);
        gameExitButton.setOnClickListener(this);
        exitFailureButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The ids must match the p_debug_mode layout, or findView's result is what bindListeners
        // then uses.
        accountLogoutButton = dialog.findView("p_wx_onAccountLogout");
        timeOverButton = dialog.findView("p_wx_onTimeOver");
        exitSuccessButton = dialog.findView("p_wx_onExitSuccess");
        exitFailureButton = dialog.findView("p_wx_onExitFailure");
        gameExitButton = dialog.findView("p_wx_onGameExit");
    }

    @Override
    public void initData() {
        super.initData();
        // Hidden while debugging and shown again only through dismiss.
        BuoyManager.getInstance().hide();
    }
}
