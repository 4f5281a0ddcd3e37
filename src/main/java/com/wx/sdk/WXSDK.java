/*
 * Public facade for the SDK, kept as one shared instance. Most calls pass straight to the
 * SdkController singleton. Several setters instead write static fields on SdkController, and that
 * state is shared by every user of the controller. logout also notifies the registered logout
 * listener right away. onDestroy drops the facade so that the next getInstance builds a new one.
 */
package com.wx.sdk;

import android.app.Activity;
import android.content.Intent;

import com.wx.onekey.SdkController;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PLogoutListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.callback.PQueryOrderResult;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.model.RoleData;

import java.util.Map;

public class WXSDK {
    /**
     * Public and static, so any code can read or replace it; onDestroy sets it back to null.
     */
    public static WXSDK instance;

    /**
     * Creates the instance lazily. The second null check inside the class lock stops a thread that
     * waited on the lock from creating a second object after another thread already did.
     */
    public static WXSDK getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new WXSDK();
                }
            }
        }
        return instance;
    }

    public void initSDK(Activity activity, InitInfo info) {
        SdkController.getInstance().init2(activity, info);
    }

    /**
     * Starts SdkController.retrySwitchConfig; there is no separate auto-login path in this class.
     */
    public void autoLogin() {
        SdkController.getInstance().retrySwitchConfig();
    }

    public void login() {
        SdkController.getInstance().startLogin();
    }

    public void setInitListener(PInitListener listener) {
        SdkController.getInstance().setInitListener(listener);
    }

    public void setLoginListener(PLoginListener listener) {
        SdkController.getInstance().setLoginListener(listener);
    }

    public void setLogoutListener(PLogoutListener listener) {
        SdkController.getInstance().setLogoutListener(listener);
    }

    public void setPayListener(PPayListener listener) {
        SdkController.getInstance().setPayListener(listener);

    }

    public void setExitListener(PExitListener listener) {
        SdkController.getInstance().setExitListener(listener);

    }

    public void setCreateUserListener(PCreateUserListener listener) {
        SdkController.getInstance().setCreateUserListener(listener);
    }

    public void setPlayerEventListener(PPlayerEventListener listener) {
        SdkController.getInstance().setPlayerEventListener(listener);
    }

    /**
     * The flag is static on SdkController, so it changes debug behaviour for the whole process,
     * not just for this facade.
     */
    public void setDebugMode(boolean isDebugMode){
        SdkController.debugMode =isDebugMode;
    }

    public void pay(PayInfo info) {
        SdkController.getInstance().startPay(info);
    }

    /**
     * The success callback fires as soon as SdkController.logout returns, with a fixed message and
     * whatever that call did; with no listener registered, nothing is reported.
     */
    public void logout() {
        SdkController.getInstance().logout();
        PLogoutListener listener = SdkController.getLogoutListener();
        if (listener != null) {
            listener.onLogoutSuccess("注销成功");
        }
    }

    public void exit() {
        SdkController.getInstance().exit();
    }

    public void showFloatTool() {
        SdkController.getInstance().showFloatTool();
    }

    public void closeFloatTool() {
        SdkController.getInstance().closeFloatTool();
    }

    public void submitRoleData(RoleData data) {
        SdkController.getInstance().setRoleData(data);
    }

    public void createUser(String openId, String nickname) {
        SdkController.getInstance().createUser(openId, nickname);
    }

    public void loadUrl(String url) {
        SdkController.getInstance().openWebView(url);
    }

    /**
     * Stores the title as the static SdkController.channelCode.
     */
    public void setFirstPtitle(String title) {
        SdkController.channelCode = title;
    }

    /**
     * Tears down the controller first, then clears the singleton. Callers that still hold the old
     * WXSDK reference keep a detached object; fresh calls to getInstance get a new one.
     */
    public void onDestroy() {
        SdkController.getInstance().onDestroy2();
        instance = null;
    }

    public void createUser2(String openId, String channelUid, String nickname) {
        SdkController.getInstance().createChannelUser(openId, channelUid, nickname);
    }

    public void createUser3(String openId, String nickname, String headImg, String sign) {
        SdkController.getInstance().createUserWithPhone(openId, nickname, headImg, sign);
    }

    /**
     * Merges into the shared static map: keys already present are overwritten and other existing
     * entries stay.
     */
    public void setConfigs(Map<String, String> configs) {
        SdkController.configMap.putAll(configs);
    }

    /**
     * Sets the controller's autoLoginBlocked flag from the argument.
     */
    public void setCloudGaming(boolean isHuoShan) {
        SdkController.getInstance().autoLoginBlocked = isHuoShan;
    }

    /**
     * Both overrides are assigned together, so passing null for one clears that override.
     */
    public void setDeal(String privacyUrl, String userProtocolUrl) {
        SdkController.privacyUrlOverride = privacyUrl;
        SdkController.userProtocolUrlOverride = userProtocolUrl;
    }

    /**
     * Login state comes only from whether SdkController currently holds a user object.
     */
    public boolean getLoginStatus() {
        if (SdkController.getCurrentUser() != null) {
            return true;
        }
        return false;
    }

    public String getChannelUserId() {
        return SdkController.channelUid;
    }

    public void setContinueInfant(boolean isContinue) {
        SdkController.getInstance().pendingNotice = isContinue;
    }

    public void setCaptchaStatus(boolean status) {
        SdkController.getInstance().captchaEnabled = status;
    }

    /**
     * Writes the static SdkController.initialized flag directly.
     */
    public void setAgreementSwitch(boolean status) {
        SdkController.initialized = status;
    }

    public void openCustomerService(Activity activity) {
        SdkController.getInstance().openKefu(activity);
    }

    public void getInfant(String type, String warning) {
        SdkController.getInstance().getInfantInfo(type, warning);
    }

    public void queryOrderResult(String outTradeNo, String payType, PQueryOrderResult outBackListener) {
        SdkController.getInstance().checkOrder(outTradeNo, payType, outBackListener);
    }

    public void queryBindingStatus(PQueryBindingPhoneStatusListener mIPQueryBindingPhoneStatusListener) {
        SdkController.getInstance().queryBindingStatus(mIPQueryBindingPhoneStatusListener);
    }

    /**
     * Clears the static authenticating flag before each request, then calls certify with two empty
     * strings and the caller's listener.
     */
    public void authenticate(PAuthenticationCallListener mPAuthenticationCallListener) {
        SdkController.authenticating = false;
        SdkController.getInstance().certify("", "", mPAuthenticationCallListener);
    }

    public void bindingMobile(PBindCallListener bindCallListener) {
        SdkController.getInstance().showBindRebate(bindCallListener);
    }

    public PolicyData getPolicyData() {
        return SdkController.getInstance().getPolicyData();
    }

    public void onPause() {
        SdkController.getInstance().onPause();
    }

    public void onResume() {
        SdkController.getInstance().onResume();
    }

    /**
     * The host activity must forward its own onActivityResult here so the controller can see the
     * results.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkController.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The host activity must forward its permission results here in the same way.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkController.getInstance().handlePermissionResult(activity, requestCode, permissions, grantResults);
    }
}
