/*
 * Central controller of a game SDK that ties start-up, account login, one-key phone login and
 * binding, real-name certification, payment, floating tools and session reporting to a single host
 * Activity. init2 must run first: it stores the Activity and InitInfo in static fields that almost
 * every other method reads, loads the base URLs from preferences and starts the remote requests
 * for update, switches, notices, help and login mode. The login paths pass control through server
 * callbacks into UI pages, and finish at the host's listeners. Switches and agreement state are
 * kept in SharedPreferences under SP_WX_* keys. The lifecycle hooks (onPause, onResume, logout)
 * drive a delayed login report and the minor-protection timer.
 */
package com.wx.onekey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wx.api.ApiRequests;
import com.wx.s.error.SdkErrorException;
import com.wx.s.ui.AccountPopup;
import com.wx.s.ui.NoticeWindow;
import com.wx.ui.AccountLoginUI;
import com.wx.ui.BindingMobileView;
import com.wx.ui.BindingRebateView;
import com.wx.ui.BuoyCenterView;
import com.wx.ui.CaptchaUI;
import com.wx.ui.CertificationUI;
import com.wx.ui.DebugModeUI;
import com.wx.ui.HelpUI;
import com.wx.ui.PasswordResetView;
import com.wx.ui.PayMethodView;
import com.wx.ui.PayWebPage;
import com.wx.ui.PhoneRegisterView;
import com.wx.ui.QrcodePayView;
import com.wx.ui.RegisterView;
import com.wx.ui.ResetPasswordPage;
import com.wx.ui.SaveScreenshotDialog;
import com.wx.ui.SwitchAccountPage;
import com.wx.ui.TouristAccountTipDialog;
import com.wx.ui.TouristTipDialog;
import com.wx.ui.UpdateDialog;
import com.wx.ui.WelcomePage;
import com.wx.ui.WxLoginPage;
import com.wx.platform.callback.WXOnekeyCallback;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.sdk.WXSDK;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PLogoutListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.callback.PQueryOrderResult;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.model.AgreementContentBean;
import com.wx.sdk.model.BindingPhoneStatusBean;
import com.wx.sdk.model.CreateUser;
import com.wx.sdk.model.DialogNoticeData;
import com.wx.sdk.model.DownLoadAPK;
import com.wx.sdk.model.GetInfant;
import com.wx.sdk.model.HelpInfo;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Infant;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.LoginSwitch;
import com.wx.sdk.model.NoPBean;
import com.wx.sdk.model.OneKeyConfigBean;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.model.PayTypeBean;
import com.wx.sdk.model.PayTypeModel;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.Status;
import com.wx.sdk.model.SwitchBoolBean;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.plugin.WXOneKeyPlugin;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared object obtained through getInstance; most state is static, so it outlives a new
 * instance created after onDestroy2, while the instance fields (captcha gate, report handler, role
 * data, relogin flags) start again from their defaults.
 */
public class SdkController {
    /**
     * Created lazily by getInstance and set back to null by onDestroy2, so the next getInstance
     * call builds a fresh object.
     */
    public static SdkController instance = null;
    /**
     * Host Activity stored by init2. Until it is set, most entry points (startLogin, startPay,
     * openWebView, logout) return without doing anything.
     */
    public static Activity activity = null;
    public static boolean authenticating;
    /**
     * Filled from the channel-user responses in createChannelUser and createUserWithPhone, before
     * the create listener is called.
     */
    public static String channelUid = "";
    /**
     * Set by init2. isDefaultChannel reads it without a null check, so init2 must have run before
     * any code path that asks for the channel.
     */
    public static InitInfo initInfo;
    /**
     * Base URLs read from preferences in init2 (keys platform_url, rg_url and fcm_url). When a key
     * was never stored they stay empty, and URLs built from payUrl become bare paths such as
     * "/help/index".
     */
    public static String loginUrl = "";
    public static String payUrl = "";
    public static String fcmUrl = "";
    public static String channelCode = "";
    public static boolean initialized = false;
    /**
     * Chooses who handles login in startLogin: true hands login to the host through
     * onChannelLogin, false runs the SDK's own login. fetchLoginSwitch sets it true only when the
     * server status is 0.
     */
    public static boolean loginSwitch = true;
    /**
     * Overwritten by the accountLogin entry of the switch response, then passed as the last
     * argument to each one-key UI call.
     */
    public static boolean accountLoginEnabled = true;
    /**
     * Holds the inverse of the server's defaultAccountLogin switch, so a server value of true
     * stores false here.
     */
    public static boolean defaultAccountLoginDisabled = true;
    /**
     * Once-only latch for isNoPrivacyInfo: while true, the next call reads configMap. That call
     * then clears it, so later calls return the cached noPrivacyInfo.
     */
    public static boolean noPrivacyInfoLoaded = true;
    /**
     * Logged-in account. Pay, certification, float tools, binding and session reports all check it
     * and do nothing while it is null. logout and onDestroy2 clear it.
     */
    public static UserInfo currentUser = null;
    public static PInitListener initListener = null;
    public static PLoginListener loginListener = null;
    public static PLogoutListener logoutListener = null;
    public static PPayListener payListener = null;
    public static PCreateUserListener createUserListener = null;
    /**
     * Time in milliseconds when payment or a web view was last opened. onPause skips the logout
     * report when it falls within the last 15000 ms.
     */
    public long lastPauseTime = 0L;
    /**
     * Set only when a switch response with a body arrives, through either fetchSwitchConfig or
     * retrySwitchConfig.
     */
    public boolean switchLoaded = false;
    public static Map<String, String> configMap = new HashMap<String, String>();
    /**
     * Server flag for app login through WeChat. isWxAppLoginAvailable also requires a non-empty
     * wxAppID in configMap.
     */
    public static boolean wxAppLoginEnabled = false;

    public OneKeyConfigBean oneKeyConfig = null;
    /**
     * Loading view reused across startPay calls. Each pay callback path that finishes dismisses
     * it.
     */
    public PAlertManager payAlertManager;
    /**
     * Set by onPause after it sends a logout report, and consumed by scheduleLoginReport, so a
     * delayed login report follows only a logout report.
     */
    public boolean reportLoginPending;
    /**
     * Created on first use in scheduleLoginReport with the calling thread's Looper.
     * cancelLoginReport removes posts from it.
     */
    public Handler reportHandler;
    /**
     * When true, showFloatTool shows a debug toast and a buoy that opens DebugModeUI, in place of
     * the normal notice and buoy.
     */
    public static boolean debugMode = false;
    public boolean pendingInit;
    /**
     * Set to true once in retrySwitchConfig and never reset in this class, so that method starts
     * at most one switch request per instance.
     */
    public boolean switchFetching = false;
    /**
     * Debounce gate for startCaptcha. It is cleared when a captcha opens and set again 1200 ms
     * later.
     */
    public boolean captchaAvailable = true;
    /**
     * Optional overrides for the policy page URLs. An absolute value starting with "http" is used
     * as is, and any other value is appended to payUrl.
     */
    public static String privacyUrlOverride = "";
    public static String userProtocolUrlOverride = "";
    public static PPlayerEventListener playerEventListener;
    /**
     * Set by logout. autoLogin reads it to avoid a silent relogin into the previous account and
     * clears it on the branch it takes.
     */
    public boolean needRelogin = false;
    /**
     * When true, onResume does not show the float tool or resume the protection timer.
     */
    public boolean floatToolHidden = false;
    public RoleData roleData = null;
    /**
     * When true, autoLogin treats the saved accounts as if none existed and goes to a fresh login.
     */
    public boolean autoLoginBlocked = false;
    public boolean pendingNotice = false;
    /**
     * False by default, which makes startCaptcha pass every check at once without any UI.
     */
    public boolean captchaEnabled = false;
    public static boolean noPrivacyInfo = false;
    public static PExitListener exitListener;
    /**
     * Overwritten by the userReg entry of the switch response.
     */
    public static boolean userRegEnabled = true;

    /**
     * Double-checked creation locked on WXSDK.class: the outer check skips the lock once the
     * object exists, and the inner check stops two threads that both saw null from each creating
     * one.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new SdkController();
                }
            }
        }
        return instance;
    }

    /**
     * Start-up entry point. It must run before login, pay or lifecycle calls, because they read
     * the Activity, InitInfo and URLs stored here.
     */
    public void init2(Activity gameActivity, InitInfo initInfo2) {
        LogUtils.e("Point", "initSDK");
        // Stored before anything else, because SPutils.getUtils(activity) on the next lines and
        // the callbacks started below read these fields.
        activity = gameActivity;
        initInfo = initInfo2;
        // Local account and record databases are prepared before any request whose callback may
        // save an account.
        AccountManager.getInstance().initDb();
        PDBRecoderHelper.getInstance().init();
        loginUrl = SPutils.getUtils(activity).getString("platform_url", "");
        payUrl = SPutils.getUtils(activity).getString("rg_url", "");
        fcmUrl = SPutils.getUtils(activity).getString("fcm_url", "");
        String versionCode = PTools.getVersionCode(activity);
        WXAntiadditionHelper.getInstance().init(gameActivity);
        // Only the default channel fetches the switch configuration and the one-key phone login
        // settings. Other channels keep the field defaults.
        if (isDefaultChannel()) {
            fetchSwitchConfig();
            loadOneKeyConfig();
        }
        // Update check. A response with status 1 shows the update dialog in place of reporting
        // success. Any other status reports onInitSuccess, and a null body reports neither success
        // nor failure.
        ApiRequests.getCpaDownload(versionCode, new PCallBack<DownLoadAPK>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(DownLoadAPK data) {
                if (data != null) {
                    if (data.status == 1) {
                        // is_force is a string that is parsed to an int. For example "1" gives a
                        // forced update dialog and "0" an optional one. A non-numeric value makes
                        // parseInt throw.
                        showUpdateDialog(data.download_url, Integer.parseInt(data.is_force) == 1, data.version_name);
                        return;
                    }
                    LogUtils.e("Point", "isInit...");
                    // Reads the listener when the response arrives, not when the request started,
                    // so a listener set after init2 still gets the result.
                    PInitListener initListener = getInitListenerRef();
                    if (null != initListener) {
                        initListener.onInitSuccess("初始化成功");
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Both a transport error and a server failure status end as onInitFailure with the
                // same message.
                super.onError(request, e);
                PInitListener initListener = getInitListenerRef();
                if (null != initListener) {
                    initListener.onInitFailure("初始化失败");
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                PInitListener initListener = getInitListenerRef();
                if (null != initListener) {
                    initListener.onInitFailure("初始化失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });

        // These three requests start right after the update check without waiting for it, so their
        // callbacks may arrive in any order relative to its result.
        loadNotices();
        fetchHelpInfo(gameActivity);
        fetchLoginSwitch();
    }

    public void showUpdateDialog(String download_url, boolean is_force, String version_name) {
        new UpdateDialog(download_url, is_force, version_name).show();
    }

    /**
     * Reads the login mode from the server. A status of 0 sets loginSwitch to true, which routes
     * startLogin to the host's channel login, and any other status routes it to the SDK's own
     * login.
     */
    public final void fetchLoginSwitch() {
        ApiRequests.getLoginSwitch(new PCallBack<LoginSwitch>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(LoginSwitch data) {
                onSwitchChanged(data.getStatus() == 0);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Caches the service contact fields in preferences under BEAN_SERVICE_QQ and BEAN_SERVICE_TEL.
     * Nothing is stored when the body is null or the Activity argument is null.
     */
    public final void fetchHelpInfo(Activity activity2) {
        ApiRequests.getHelpInfo(new PCallBack<HelpInfo>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HelpInfo data) {
                if (data != null && activity2 != null) {
                    SPutils.getUtils(activity2).putString("BEAN_SERVICE_QQ", data.getService_qq());
                    SPutils.getUtils(activity2).putString("BEAN_SERVICE_TEL", data.getService_tel());
                }
            }
        });
    }

    public void setPlayerEventListener(PPlayerEventListener listener) {
        playerEventListener = listener;
    }

    /**
     * Forwards an event to the host with a fixed type of 1. Nothing happens when no listener is
     * registered.
     */
    public void notifyPlayerEvent(String evt, String msg) {
        PPlayerEventListener listener = playerEventListener;
        if (listener != null) {
            listener.onEventCallback(1, evt, msg);
        }
    }

    public void setInitListener(PInitListener listener) {
        initListener = listener;
    }

    /**
     * Static getters like this one are used inside network callbacks, so each callback reads the
     * listener that is current when the response arrives.
     */
    public static PInitListener getInitListenerRef() {
        return initListener;
    }

    public void setLoginListener(PLoginListener listener) {
        loginListener = listener;
    }

    public static PLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLogoutListener(PLogoutListener listener) {
        logoutListener = listener;
    }

    public static PLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setPayListener(PPayListener listener) {
        payListener = listener;
    }

    /**
     * With loginSwitch true the host performs login through onChannelLogin. Otherwise
     * retrySwitchConfig makes sure the switches were requested and then runs autoLogin.
     */
    public void startLogin() {
        LogUtils.e("Point", "login");
        if (activity == null) {
            return;
        }
        if (loginSwitch) {
            PLoginListener loginListener2 = getLoginListener();
            if (loginListener2 != null) {
                loginListener2.onChannelLogin();
            }
            // Drops any pending delayed login report, because login is now in the host's hands.
            cancelLoginReport();
            return;
        }
        retrySwitchConfig();
    }

    /**
     * Copies each switch that is present in the response. An entry missing from the response
     * leaves the earlier value in place, whether that is a field default or a stored preference.
     */
    public final void fetchSwitchConfig() {
        ApiRequests.getSwitch(new PCallBack<SwitchBoolBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(SwitchBoolBean data) {
                if (data != null) {
                    switchLoaded = true;
                    if (data.getUserReg() != null) {
                        setUserRegEnabled(data.getUserReg().isS());
                    }
                    if (data.getXieyi() != null) {
                        SPutils.getUtils(getActivity()).putBoolean("SP_WX_XIEYI_SWITCH", data.getXieyi().isS());
                        // The first agreement-switch value ever received is saved once and never
                        // overwritten, because -1 means "not yet stored". showOneKeyLogin,
                        // showOneKeyLoginUi and showOneKeyBinding compare it with 0.
                        if (-1 == SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                            SPutils.getUtils(getActivity()).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", data.getXieyi().isS() ? 1 : 0);
                        }
                    }
                    if (data.getKefu() != null) {
                        SPutils.getUtils(getActivity()).putBoolean("SP_WX_KEFU_SWITCH", data.getKefu().isS());
                    }
                    if (data.getAccountLogin() != null) {
                        setAccountLoginEnabled(data.getAccountLogin().isS());
                    }
                    if (data.getDefaultAccountLogin() != null) {
                        // Inverted on purpose: a server value of true for the default account
                        // login stores false in defaultAccountLoginDisabled.
                        setDefaultAccountLoginDisabled(!data.getDefaultAccountLogin().isS());
                    }
                    applyWxAppLogin(data);
                }
            }
        });
    }

    /**
     * Leaves wxAppLoginEnabled unchanged when the response has no wxAppLogin entry. The log line
     * shows the flag together with the configured app id.
     */
    public final void applyWxAppLogin(SwitchBoolBean data) {
        if (data.getWxAppLogin() != null) {
            wxAppLoginEnabled = data.getWxAppLogin().isS();
            Log.i("wx_login", "wxlogin " + data.getWxAppLogin().isS() + " : " + configMap.get("wxAppID"));
        }
    }

    /**
     * True for an empty channel id or the id "116". It needs initInfo from init2, because initInfo
     * is dereferenced without a check.
     */
    public final boolean isDefaultChannel() {
        return TextUtils.isEmpty(initInfo.getChannelId()) || "116".equals(initInfo.getChannelId());
    }

    /**
     * All three conditions must hold. For example, a server flag of true with no wxAppID key, or
     * with an empty value for it, still gives false, and autoLogin then uses the phone login
     * pages.
     */
    public boolean isWxAppLoginAvailable() {
        return wxAppLoginEnabled && configMap.containsKey("wxAppID") && !TextUtils.isEmpty(configMap.get("wxAppID"));
    }

    /**
     * On a response with a body the config is stored and the one-key plugin is initialised, even
     * when sdkappid is empty (that case is only logged). A null body only logs, and the plugin is
     * left uninitialised.
     */
    public final void loadOneKeyConfig() {
        ApiRequests.getQuickConfig(new PCallBack<OneKeyConfigBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(OneKeyConfigBean data) {
                if (data != null) {
                    if (TextUtils.isEmpty(data.getSdkappid())) {
                        Log.i("wx_Point", "============= 未配置手机号一键登参数 ===============");
                    }
                    oneKeyConfig = data;
                    initOneKeyPlugin();
                    return;
                }
                Log.i("wx_Point", "============= 未配置手机号一键登参数. ===============");
            }
        });
    }

    public void setCreateUserListener(PCreateUserListener listener) {
        createUserListener = listener;
    }

    public static PCreateUserListener getCreateUserListener() {
        return createUserListener;
    }

    /**
     * These setters return the value they store, so a caller can assign and test in one
     * expression.
     */
    public static boolean setAccountLoginEnabled(boolean flag) {
        accountLoginEnabled = flag;
        return flag;
    }

    public static boolean isAccountLoginEnabled() {
        return accountLoginEnabled;
    }

    public static boolean isDefaultAccountLoginDisabled() {
        return defaultAccountLoginDisabled;
    }

    public static boolean setDefaultAccountLoginDisabled(boolean flag) {
        defaultAccountLoginDisabled = flag;
        return flag;
    }

    public static boolean isUserRegEnabled() {
        return userRegEnabled;
    }

    public static boolean setUserRegEnabled(boolean flag) {
        userRegEnabled = flag;
        return flag;
    }

    /**
     * Logs when init2 has not run, but still returns null, so callers must cope with null
     * themselves.
     */
    public static InitInfo getInitInfo() {
        if (initInfo == null) {
            LogUtils.e("Point", "InitInfo_初始化失败,请检查初始化");
        }
        return initInfo;
    }

    public static boolean onSwitchChanged(boolean flag) {
        loginSwitch = flag;
        return flag;
    }

    public void setAutoLogin(boolean enabled) {
    }

    /**
     * Builds and prints an exception only to put a stack trace in the log when the Activity is
     * missing. It still returns null, so a call such as SPutils.getUtils(getActivity()) then
     * receives null.
     */
    public static Activity getActivity() {
        if (activity == null) {
            try {
                throw new SdkErrorException("Activity == null,请检查初始化");
            } catch (SdkErrorException e) {
                e.printStackTrace();
            }
        }
        return activity;
    }

    /**
     * Same field as getActivity, without the log output. Used where a missing Activity is
     * expected, such as notice setup.
     */
    public static Activity getCurrentActivity() {
        return activity;
    }

    /**
     * These URL getters log only for null. An empty string, the default when nothing was stored,
     * passes through without a log line.
     */
    public static String getLoginUrl() {
        if (loginUrl == null) {
            LogUtils.e("Point", "LOGINUrl_注册失败,请检查初始化");
        }
        return loginUrl;
    }

    public static String getPayUrl() {
        if (payUrl == null) {
            LogUtils.e("Point", "PAYUrl_注册失败,请检查初始化");
        }
        return payUrl;
    }

    public static String getFcmUrl() {
        if (fcmUrl == null) {
            LogUtils.e("Point", "FCMURLUrl_注册失败,请检查初始化");
        }
        return fcmUrl;
    }

    /**
     * Only the first call reads configMap: no_privacy_info equal to "1" gives true, and anything
     * else, including a missing key, gives false. Later calls return that cached answer even if
     * configMap changes.
     */
    public static boolean isNoPrivacyInfo() {
        if (noPrivacyInfoLoaded) {
            Map<String, String> map = configMap;
            if (map != null) {
                noPrivacyInfo = "1".equals(map.get("no_privacy_info"));
            }
            Log.i("wx_p", "getNoPrivacyInfoStatus ===> " + noPrivacyInfo);
            noPrivacyInfoLoaded = false;
        }
        return noPrivacyInfo;
    }

    /**
     * Returns empty links until init2 has stored InitInfo. After that both links are built from
     * payUrl and then replaced by any override.
     */
    public PolicyData getPolicyData() {
        PolicyData policyData = new PolicyData();
        if (initInfo == null) {
            policyData.setPrivacy("");
            policyData.setUser("");
        } else {
            policyData.setPrivacy(resolvePrivacyUrl(getPayUrl() + "/private_new.html?t=jrtt"));
            policyData.setUser(resolveUserProtocolUrl(getPayUrl() + "/userprotocol_new.html"));
        }
        return policyData;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    public void setRoleData(RoleData data) {
        roleData = data;
    }

    /**
     * Logs when no user is logged in. getLoginUser returns the same field without logging.
     */
    public static UserInfo getCurrentUser() {
        if (currentUser == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
        }
        return currentUser;
    }

    /**
     * Starts at most one switch request per instance. Its success, error and failure paths all
     * call back in here, and because switchFetching is still true that second call falls through
     * to autoLogin. So autoLogin runs after one attempt whether it worked or not, and at once on
     * any later call.
     */
    public void retrySwitchConfig() {
        if (!switchLoaded && !switchFetching) {
            switchFetching = true;
            ApiRequests.getSwitch(new PCallBack<SwitchBoolBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(SwitchBoolBean data) {
                    if (data != null) {
                        // Same mapping as fetchSwitchConfig. switchLoaded becomes true only for a
                        // response with a body, so a null body also leads to autoLogin with the
                        // earlier values.
                        switchLoaded = true;
                        if (data.getUserReg() != null) {
                            setUserRegEnabled(data.getUserReg().isS());
                        }
                        if (data.getXieyi() != null) {
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_XIEYI_SWITCH", data.getXieyi().isS());
                            if (-1 == SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                                SPutils.getUtils(getActivity()).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", data.getXieyi().isS() ? 1 : 0);
                            }
                        }
                        if (data.getKefu() != null) {
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_KEFU_SWITCH", data.getKefu().isS());
                        }
                        if (data.getAccountLogin() != null) {
                            setAccountLoginEnabled(data.getAccountLogin().isS());
                        }
                        if (data.getDefaultAccountLogin() != null) {
                            setDefaultAccountLoginDisabled(!data.getDefaultAccountLogin().isS());
                        }
                        applyWxAppLogin(data);
                    }
                    retrySwitchConfig();
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    retrySwitchConfig();
                }

                @Override
                public void onFailure(HttpStatus httpStatus) {
                    super.onFailure(httpStatus);
                    retrySwitchConfig();
                }
            });
            return;
        }
        autoLogin();
    }

    /**
     * Chooses the login screen from the saved accounts, and only the first saved account is
     * considered. For example: no accounts leads to WeChat login when available, otherwise one-key
     * registration; a first account with istemp "3", or a relogin request, without WeChat leads to
     * SwitchAccountPage; a stored session leads to WelcomePage with auto-login.
     */
    public final void autoLogin() {
        // Cancels any pending delayed login report before a new login begins.
        cancelLoginReport();
        List<UserInfo> accounts = AccountManager.getInstance().getAccounts();
        if (getInstance().autoLoginBlocked || accounts == null || accounts.size() <= 0) {
            if (isWxAppLoginAvailable()) {
                startWxLogin("");
            } else {
                getInstance().showPage("MobileRegisterUI");
            }
        } else if (isWxAppLoginAvailable() && (!SPutils.getUtils(getActivity()).getBoolean("SP_WX_Logged", false) || this.needRelogin)) {
            this.needRelogin = false;
            startWxLogin("");
        } else if (!isWxAppLoginAvailable() && ("3".equals(accounts.get(0).getIstemp()) || this.needRelogin)) {
            this.needRelogin = false;
            showFallbackLogin();
        } else {
            UserEntity userEntity = accounts.get(0).getUserEntity();
            // A saved account without a session id cannot sign in silently, so a fresh login flow
            // is started.
            if (userEntity == null || TextUtils.isEmpty(userEntity.getSessionid())) {
                if (isWxAppLoginAvailable()) {
                    startWxLogin("");
                } else {
                    getInstance().showPage("MobileRegisterUI");
                }
            } else {
                showUserLogin(accounts.get(0).getUserEntity(), true);
            }
        }
    }

    /**
     * Uses the app id from configMap. An empty caller tag is what autoLogin passes.
     */
    public void startWxLogin(String callerTag) {
        new WxLoginPage(configMap.get("wxAppID"), callerTag).show();
    }

    /**
     * Shown by the WeChat login page when it is opened with a caller tag.
     */
    public void showLoginTip() {
        PTools.showToast(getActivity(), "请使用微信登录");
    }

    /**
     * isAutoLogin is true only from autoLogin. The one-key flows pass false after a fresh login.
     */
    public void showUserLogin(UserEntity userEntity, boolean isAutoLogin) {
        new WelcomePage(userEntity, isAutoLogin).show();
    }

    public void showHelpPage(HelpUI.LoginType loginType) {
        new HelpUI(loginType).show();
    }

    public void showAccountLogin() {
        if (activity == null) {
            return;
        }
        new AccountLoginUI().show();
    }

    /**
     * Opens RegisterView.
     */
    public void showHelpUI() {
        new RegisterView().show();
    }

    public void showOtherPhoneLogin() {
        new PhoneRegisterView().show();
    }

    public void showFindPassword() {
        new PasswordResetView().show();
    }

    /**
     * Opens ResetPasswordPage with the two strings in the order given.
     */
    public void showBindPhone(String first, String second) {
        new ResetPasswordPage(first, second).show();
    }

    public void showFallbackLogin() {
        new SwitchAccountPage().show();
    }

    public void showBindingMobile(ServerData data, String callerTag) {
        new BindingMobileView(data, callerTag).show();
    }

    /**
     * Any non-null tag opens one-key login, with the tag passed on as callerTag. This null check
     * is why showOneKeyLogin can call toLowerCase on the tag without one.
     */
    public void showPage(String depth) {
        if (depth == null) {
            return;
        }
        showOneKeyLogin(depth);
    }

    /**
     * Opens the one-key phone login UI with the policy links. The loading view shown here is
     * dismissed by onFail or onAuthViewShow, and the button handlers route to account, phone,
     * visitor, help or service pages. A successful token goes through the captcha gate and then to
     * the quick-phone login request, whose result either reports login to the host or starts
     * certification.
     */
    public final void showOneKeyLogin(String callerTag) {
        PAlertManager loading = new PAlertManager();
        loading.showLoadingView(activity, "加载中...");
        SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false);
        if (SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0 && (SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true) || !SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false))) {
            getPayUrl();
            getPayUrl();
        }
        // Links are built from payUrl and then replaced by any override, for example an absolute
        // override starting with "http" is used in place of the built link.
        String userProtocolUrl = getPayUrl() + "/userprotocol_new.html";
        String url = getPayUrl() + "/private_new.html?t=jrtt";
        if (!TextUtils.isEmpty(userProtocolUrl)) {
            userProtocolUrl = resolveUserProtocolUrl(userProtocolUrl);
        }
        if (!TextUtils.isEmpty(url)) {
            url = resolvePrivacyUrl(url);
        }
        String xieyi = userProtocolUrl;
        String privacyUrl = url;
        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogUtils.e("Point", "showOnekeyLoginUi... code:msg ===> " + callerTag + " : " + code + ":" + msg);
                // Code 1011 goes to the other-phone page when the user has never agreed to the
                // terms and to SwitchAccountPage otherwise. Any other code reaches the other-phone
                // page only for the "MobileRegisterUI" caller, compared ignoring case, and
                // otherwise just closes the loading view.
                if (code == 1011) {
                    if (!SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false)) {
                        getInstance().showOtherPhoneLogin();
                    } else {
                        getInstance().showFallbackLogin();
                    }
                } else if (callerTag.toLowerCase().equals("mobileregisterui")) {
                    getInstance().showOtherPhoneLogin();
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onSuccess(String token, String purl) {
                LogUtils.e("Point", "showOnekeyLoginUi... success ===> " + callerTag);
                // The plugin's auth screen is closed before the captcha opens, so the two screens
                // never show at once.
                WXOneKeyPlugin.getInstance().finishAuthUI();
                startCaptcha(new PCaptchaResultListener() {

                    @Override
                    public void onResultCallback(boolean result, String tag) {
                        if (result) {
                            mobileLogin(token, purl);
                        } else {
                            // A failed captcha reopens this same flow with the original caller
                            // tag, so the user is not left without a login screen.
                            getInstance().showOneKeyLogin(callerTag);
                        }
                    }

                    private void mobileLogin(String token, String purl) {
                        ApiRequests.loginQuickPhone(token, "", purl, new PCallBack<ServerData>() {

                            @Override
                            public void onSuccess(final ServerData serverData) {
                                if (serverData == null) {
                                    onFail(0, "登陆失败");
                                    return;
                                }
                                // After a successful quick-phone login the terms are marked agreed
                                // and the self-check is cleared. These flags feed the code 1011
                                // branches above and later visits.
                                SPutils.getUtils(getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                                SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
                                SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
                                serverData.setIsmobile(true);
                                serverData.setAccount(serverData.getAccount());
                                AccountManager.getInstance().saveAccount(serverData.getUserInfo());
                                // An empty idcard reports login to the host right away and shows
                                // the welcome page and minor-protection info. A non-empty idcard
                                // opens certification first.
                                if (TextUtils.isEmpty(serverData.getIdcard())) {
                                    LogUtils.d("Point", "Mobile login success");
                                    PLoginListener loginListener = getLoginListener();
                                    if (loginListener != null) {
                                        loginListener.onLoginSuccess(serverData.getUserEntity());
                                    }
                                    WXOneKeyPlugin.getInstance().finishAuthUI();
                                    getInstance().showUserLogin(serverData.getUserEntity(), false);
                                    getInstance().showInfant(serverData.getInfant());

                                    // The notice dialog is shown only when the server sent
                                    // minor-protection data with a non-empty notice, and only
                                    // while an Activity is set.
                                    if (serverData.getInfant() != null) {
                                        if (getActivity() != null && !TextUtils.isEmpty(serverData.getInfant().getNotice())) {
                                            PAlertManager.showMessageOK(getActivity(), serverData.getInfant().getNotice(), null);
                                        }
                                    }
                                } else {
                                    // Both the succeed and the cancel outcome report login success
                                    // to the host. Cancel also applies the minor-protection limits
                                    // first.
                                    authenticating = true;
                                    getInstance().certify(serverData.getUserInfo().getUid(), serverData.getUserInfo().getIdcard(), new PAuthenticationCallListener() {
                                        @Override
                                        public void onAuthenticationSucceed(String idcard) {
                                            PLoginListener loginListener = getLoginListener();
                                            if (!(loginListener == null || serverData.getUserInfo() == null)) {
                                                loginListener.onLoginSuccess(serverData.getUserInfo().getUserEntity());
                                            }
                                        }

                                        @Override
                                        public void onAuthenticationCancel() {
                                            if (!(serverData == null || serverData.getInfant() == null)) {
                                                getInstance().showInfant(serverData.getInfant());
                                                if (getActivity() != null && !TextUtils.isEmpty(serverData.getInfant().getNotice())) {
                                                    PAlertManager.showMessageOK(getActivity(), serverData.getInfant().getNotice(), null);
                                                }
                                            }
                                            PLoginListener loginListener = getLoginListener();
                                            if (!(loginListener == null || serverData.getUserInfo() == null)) {
                                                loginListener.onLoginSuccess(serverData.getUserInfo().getUserEntity());
                                            }
                                        }
                                    });
                                    WXOneKeyPlugin.getInstance().finishAuthUI();
                                }
                            }

                            @Override
                            public void onFailure(HttpStatus httpStatus) {
                                // A failed quick-phone login falls back to the manual phone page
                                // and closes the plugin UI.
                                getInstance().showOtherPhoneLogin();
                                WXOneKeyPlugin.getInstance().finishAuthUI();
                                super.onFailure(httpStatus);
                            }
                        });
                    }
                });
            }

            @Override
            public void onAuthViewShow(int code, String msg) {
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + callerTag + " : " + code + ":" + msg);
                // Code 1000 only closes the loading view, 1011 takes the same branches as in
                // onFail, and any other code opens the other-phone page.
                if (code == 1011) {
                    if (!SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false)) {
                        getInstance().showOtherPhoneLogin();
                    } else {
                        getInstance().showFallbackLogin();
                    }
                } else if (code != 1000) {
                    getInstance().showOtherPhoneLogin();
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onClickVisitor() {
                // A visitor whose saved tourist uid matches a saved account is shown the tourist
                // relogin dialog. Otherwise, after the captcha, a new guest account is requested.
                String uid = SPutils.getUtils(getActivity()).getString("SP_WX_TOURIST_UID", "");
                if (!TextUtils.isEmpty(uid)) {
                    List<UserInfo> accountList = AccountManager.getInstance().getAccounts();
                    if (accountList != null) {
                        for (UserInfo data : accountList) {
                            if (data != null && uid.equals(data.getUid())) {
                                getInstance().showRelogin(data);
                                WXOneKeyPlugin.getInstance().finishAuthUI();
                                return;
                            }
                        }
                    }
                }
                WXOneKeyPlugin.getInstance().finishAuthUI();
                startCaptcha(new PCaptchaResultListener() {

                    @Override
                    public void onResultCallback(boolean result, String tag) {
                        if (result) {
                            visitorLogin();
                        } else {
                            getInstance().showOneKeyLogin(callerTag);
                        }
                    }

                    private void visitorLogin() {
                        ApiRequests.getGuestAccount(new PCallBack<ServerData>() {

                            @Override
                            public void onSuccess(ServerData serverData) {
                                if (serverData != null) {
                                    // The new guest uid is saved under the NO_PHONE key. A later
                                    // phone binding of that same uid copies it to
                                    // SP_WX_TOURIST_UID, which this handler then matches.
                                    SPutils.getUtils(getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE", serverData.getUid());
                                    AccountManager.getInstance().saveAccount(serverData.getUserInfo());
                                    LogUtils.d("Point", "Default login success");
                                    getInstance().showOneKeyConfirm(serverData, "oneKeyUI");
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                super.onError(request, e);
                                getInstance().showOneKeyLogin(callerTag);
                            }

                            @Override
                            public void onFailure(HttpStatus httpStatus) {
                                if (httpStatus != null) {
                                    try {
                                        String msg = httpStatus.getData().getMsg();
                                        boolean isNeedVerify = httpStatus.getData().getLongmsg();
                                        int errorCode = httpStatus.getData().getErrorcode();
                                        LogUtils.e("Point", "errorcode:" + errorCode + ";msg:" + msg);
                                        // The server's longmsg flag, or an error code of 4000 or
                                        // more, gives a modal dialog whose OK reopens one-key
                                        // login. For example, code 4001 gives the dialog, and code
                                        // 3000 without the flag gives a toast and then an
                                        // immediate reopen. The return stops the flow from being
                                        // reopened twice.
                                        if (isNeedVerify || errorCode >= 4000) {
                                            //弹框提示
                                            PAlertManager.showMessageOK(getActivity(), msg, new PAlertManager.onClickListener() {
                                                @Override
                                                public void onClick() {
                                                    getInstance().showOneKeyLogin(callerTag);
                                                }
                                            });
                                            return;
                                        }
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                getInstance().showOneKeyLogin(callerTag);
                            }
                        });
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }
                });
            }

            @Override
            public void onClickAccount() {
                getInstance().showAccountLogin();
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickOtherPhone() {
                getInstance().showOtherPhoneLogin();
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickHelp() {
                LogUtils.e("Point", "点击了帮助...");
                getInstance().showHelpPage(HelpUI.LoginType.ONKEY_LOGIN);
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickKefu() {
                // The service page URL carries the site and device id. When no app handles the
                // VIEW intent, the page opens in the in-app web view.
                String url = getPayUrl() + "/help/index" + "?site=" + getInitInfo().getSite() + "&device=" + DeviceUtils.getDeviceId(getActivity());
                LogUtils.e("Point", "KEFU url ===> " + url);
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    getInstance().openWebView(url);
                }
            }
        }, false, "服务协议", xieyi, "隐私政策", privacyUrl, "", "", SPutils.getUtils(getActivity()).getBoolean("SP_WX_KEFU_SWITCH", false), true, isDefaultAccountLoginDisabled(), "", isAccountLoginEnabled());
    }

    /**
     * Offers one-key phone binding for the account in data. Code 1011 finishes that login without
     * binding, with certification when data has an idcard. Other failures open the manual
     * BindingMobileView, and a token is sent to bindMobileQuick with the account's uid.
     */
    public void showOneKeyLoginUi(ServerData data, String callerTag) {
        PAlertManager loading = new PAlertManager();
        loading.showLoadingView(activity, "加载中...");
        if (SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0 && !SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true)) {
            SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false);
        }
        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onAuthViewShow(int code, String msg) {
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + callerTag + " : " + code + ":" + msg);
                if (code == 1011) {
                    // Same routing as onFail: an idcard leads through certification before the
                    // host hears of the login, while no idcard finishes login at once.
                    if (!TextUtils.isEmpty(data.getIdcard())) {
                        loginWithCertification(data.getUserInfo(), data);
                    } else {
                        finishLogin(data);
                    }
                } else if (code != 1000) {
                    // Codes other than 1000 and 1011 fall back to manual binding with the same
                    // caller tag.
                    getInstance().showBindingMobile(data, callerTag);
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onClickOtherPhone() {
                getInstance().showBindingMobile(data, callerTag);
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onFail(int code, String msg) {
                if (code == 1011) {
                    if (!TextUtils.isEmpty(data.getIdcard())) {
                        loginWithCertification(data.getUserInfo(), data);
                    } else {
                        finishLogin(data);
                    }
                } else {
                    getInstance().showBindingMobile(data, callerTag);
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onSuccess(String token, String bindMobileUrl) {
                ApiRequests.bindMobileQuick(token, data.getUid(), bindMobileUrl, new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData result) {
                        if (result != null) {
                            LogUtils.d("Point", "Binding success");
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
                            // A guest account created through the visitor button becomes the
                            // stored tourist uid once it has a phone bound. Both values are
                            // trimmed before they are compared.
                            if (SPutils.getUtils(getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "").trim().equals(result.getUid().trim())) {
                                SPutils.getUtils(getActivity()).putString("SP_WX_TOURIST_UID", result.getUid());
                            }
                            AccountManager.getInstance().saveAccount(result.getUserInfo());
                            if (!TextUtils.isEmpty(result.getIdcard())) {
                                loginWithCertification(result.getUserInfo(), result);
                            } else {
                                finishLogin(result);
                            }
                        }
                        // With a null result only the auth UI is closed, and no login or binding
                        // callback runs.
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                    @Override
                    public void onFailure(HttpStatus httpStatus) {
                        if (httpStatus != null) {
                            try {
                                String msg = httpStatus.getData().getMsg();
                                httpStatus.getData().getLongmsg();
                                LogUtils.e("Point", "onFailure errorcode:" + httpStatus.getData().getErrorcode() + ";msg:" + msg);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After a failed binding, the toast shows the server message, then manual
                        // binding opens for the same account.
                        getInstance().showBindingMobile(data, callerTag);
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }
                });
            }

            @Override
            public void onClickAccount() {
            }

            @Override
            public void onClickHelp() {
            }

            @Override
            public void onClickKefu() {
            }

            @Override
            public void onClickVisitor() {
            }
        }, true, "", "", "", "", "", "", false, !SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false), isDefaultAccountLoginDisabled(), "", isAccountLoginEnabled());
    }

    /**
     * Runs the captcha gate. When captchaEnabled is false, the listener gets true at once and no
     * UI appears. When the captcha is enabled, a second call within 1200 ms is dropped and its
     * listener is never called, which stops double taps from opening two captcha screens.
     */
    public void startCaptcha(PCaptchaResultListener captchaResultListener) {
        if (!captchaEnabled) {
            if (captchaResultListener != null) {
                captchaResultListener.onResultCallback(true, "");
                return;
            }
            return;
        } else if (!captchaAvailable) {
            return;
        }
        captchaAvailable = false;
        // new Handler() binds to the calling thread's Looper, so startCaptcha must be called from
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                captchaAvailable = true;
            }
        }, 1200);
        CaptchaUI captchaUI = new CaptchaUI();
        captchaUI.setCaptchaListener(captchaResultListener);
        captchaUI.show();
    }

    /**
     * Sends two independent requests. The notice request sets up the notice window and optionally
     * a floating icon. The JSON config request, when acked, makes a buoy click open a signed page
     * for the current user and role.
     */
    public final void loadNotices() {
        ApiRequests.getNotice(new PCallBack<DialogNoticeData>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(DialogNoticeData data) {
                if (data != null) {
                    if ("1".equals(data.notice_data.isShow)) {
                        // The display time arrives as a string and is parsed to an int before the
                        // notice window is set up.
                        NoticeWindow.getInstance().setup(getCurrentActivity(), data.notice_data.data, data.notice_data.url, Integer.parseInt(data.notice_data.time));
                    }
                    if ("yes".equals(data.dialog_data.iconshow)) {
                        // A buoy click opens BuoyCenterView with the icon info from the same
                        // response.
                        BuoyManager.getInstance().showIconWithCallback(getCurrentActivity(), new FloastCallBack() {
                            @Override
                            public void onClick() {
                                new BuoyCenterView(data.dialog_data.iconinfo).show();
                            }
                        });
                    }
                }
            }
        });
        ApiRequests.getJsonConfig(new PCallBack<Status>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
            }

            @Override
            public void onSuccess(Status data) {
                if (data.isAck()) {
                    BuoyManager.getInstance().showWithAckCallback(getCurrentActivity(), new FloastCallBack() {
                        @Override
                        public void onClick() {
                            // Nothing opens until both a logged-in user and role data from
                            // setRoleData exist.
                            if (!(getCurrentUser() == null || getRoleData() == null)) {
                                Map params = new HashMap<>();
                                params.put("uid", getCurrentUser().getUid());
                                params.put("token", getCurrentUser().getSessionid());
                                params.put("roleid", getRoleData().getRoleId());
                                params.put("rolename", getRoleData().getRoleName());
                                params.put("level", getRoleData().getRoleLevel());
                                // The parameters (uid, session token, role id, name and level) are
                                // signed by ApiRequests.signParams and then joined onto the "/c"
                                // path under payUrl.
                                openWebView(PTools.getLink(getPayUrl() + "/c", ApiRequests.signParams(params, true)));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing unless an Activity and a logged-in user exist. It creates the order first. A
     * no_payment reference settles the payment directly with no pay UI. Otherwise the preferred
     * method is fetched and PayMethodView opens, even when that fetch fails.
     */
    public void startPay(final PayInfo payInfo) {
        LogUtils.e("Point", "pay");
        if (activity != null && currentUser != null) {
            // Stamping the time here lets onPause, when the pay UI takes focus within 15000 ms,
            // skip the logout report.
            lastPauseTime = System.currentTimeMillis();
            if (payAlertManager == null) {
                payAlertManager = new PAlertManager();
            }
            payAlertManager.showLoadingView(getActivity(), "加载中...");
            ApiRequests.createPayOrder(payInfo, new PCallBack<PayTypeModel>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(final PayTypeModel payTypeModel) {
                    // A non-empty no_payment value means the server settled the order. fetchPlain
                    // only supplies an optional toast and the pay result for the listener.
                    if (payTypeModel != null && !TextUtils.isEmpty(payTypeModel.no_payment)) {
                        ApiRequests.fetchPlain(payTypeModel.no_payment, new PCallBack<NoPBean>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onSuccess(NoPBean data) {
                                if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                                    PTools.showToast(getCurrentActivity(), data.getMsg());
                                }
                                PPayListener payListener = getPayListener();
                                if (payListener != null) {
                                    payListener.onPaySuccess("支付成功", payInfo.getOrder());
                                }
                            }

                            @Override
                            public void onFailure(HttpStatus httpStatus) {
                                super.onFailure(httpStatus);
                                PPayListener payListener = getPayListener();
                                if (payListener != null) {
                                    payListener.onPayFailure("支付失败", payInfo.getOrder());
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                super.onError(request, e);
                                PPayListener payListener = getPayListener();
                                if (payListener != null) {
                                    payListener.onPayFailure("支付失败", payInfo.getOrder());
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (payAlertManager != null) {
                                    payAlertManager.dissmissLoadingView();
                                }
                            }
                        });
                    } else {
                        ApiRequests.getPayToken(payInfo, new PCallBack<PayTypeBean>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onSuccess(PayTypeBean data) {
                                // The preferred type is copied onto the model even when pay_detail
                                // is empty. The list is only reordered when the choice is
                                // non-empty.
                                if (!(data == null || payTypeModel == null)) {
                                    payTypeModel.firstChoice = data.getFirstChoice();
                                    // move the preferred pay type to the front of the list
                                    if (!TextUtils.isEmpty(payTypeModel.firstChoice)) {
                                        try {
                                            if (payTypeModel.pay_detail != null && payTypeModel.pay_detail.size() > 0) {
                                                List<PayTypeModel.PayDetail> newList = new ArrayList<>();
                                                // Two passes keep the relative order. For example,
                                                // with [A, B, C] and a first choice of B the list
                                                // becomes [B, A, C], and every entry of type B moves
                                                // ahead.
                                                for (PayTypeModel.PayDetail detail : payTypeModel.pay_detail) {
                                                    if (payTypeModel.firstChoice.equals(detail.pay_type)) {
                                                        newList.add(detail);
                                                    }
                                                }
                                                for (PayTypeModel.PayDetail detail : payTypeModel.pay_detail) {
                                                    if (!payTypeModel.firstChoice.equals(detail.pay_type)) {
                                                        newList.add(detail);
                                                    }
                                                }
                                                if (newList.size() > 0) {
                                                    payTypeModel.pay_detail = newList;
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                                new PayMethodView(payInfo, payTypeModel).show();
                            }

                            // Error and failure here still open the pay method view with the
                            // unsorted list, so the user can pay without a preferred type.
                            @Override
                            public void onError(Request request, Exception e) {
                                new PayMethodView(payInfo, payTypeModel).show();
                            }

                            @Override
                            public void onFailure(HttpStatus httpStatus) {
                                new PayMethodView(payInfo, payTypeModel).show();
                            }

                            @Override
                            public void onComplete() {
                                if (payAlertManager != null) {
                                    payAlertManager.dissmissLoadingView();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A transport error only closes the loading view, with no pay listener call. A
                    // server failure status below reports onPayFailure.
                    super.onError(request, e);
                    if (payAlertManager != null) {
                        payAlertManager.dissmissLoadingView();
                    }
                }

                @Override
                public void onFailure(HttpStatus httpStatus) {
                    super.onFailure(httpStatus);
                    PPayListener payListener = getPayListener();
                    if (payListener != null) {
                        payListener.onPayFailure("支付失败", payInfo.getOrder());
                    }
                    // When the failure body carries an idcard value, certification opens after the
                    // failure was reported, with a listener that ignores both outcomes.
                    if (!TextUtils.isEmpty(httpStatus.getData().isIdcard())) {
                        authenticating = false;
                        certify(getLoginUser().getUid(), getLoginUser().getIdcard(), new PAuthenticationCallListener() {
                            @Override
                            public void onAuthenticationCancel() {
                            }

                            @Override
                            public void onAuthenticationSucceed(String idcard) {
                            }
                        });
                    }
                    if (payAlertManager != null) {
                        payAlertManager.dissmissLoadingView();
                    }
                }
            });
        }
    }

    /**
     * Empty strings are passed when no one-key config has arrived, so the plugin is still
     * initialised with empty values.
     */
    public final void initOneKeyPlugin() {
        WXOneKeyPlugin.getInstance().init(activity, oneKeyConfig != null ? oneKeyConfig.getSdkappid() : "", oneKeyConfig != null ? oneKeyConfig.getPartner_code() : "");
    }

    public static UserInfo getLoginUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo currentUser2) {
        currentUser = currentUser2;
    }

    /**
     * Without a logged-in user it fails at once and sends no request. A response with a null body
     * is also reported as a failure.
     */
    public void queryBindingStatus(final PQueryBindingPhoneStatusListener callback) {
        if (currentUser == null) {
            if (callback != null) {
                callback.onFailure("未登录");
            }
            return;
        }
        ApiRequests.isUidBound(currentUser.getUid(), new PCallBack<BindingPhoneStatusBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                if (callback != null) {
                    callback.onFailure("查询失败");
                }
            }

            @Override
            public void onSuccess(BindingPhoneStatusBean data) {
                if (callback != null) {
                    if (data != null) {
                        callback.onSucceed(data.isS());
                    } else {
                        callback.onFailure("查询失败");
                    }
                }
            }
        });
    }

    /**
     * type is passed on to BindingRebateView: "oneKeyBinding" from the one-key UI's other-phone
     * button, and "" after a one-key failure. Nothing is shown without an Activity and a user.
     */
    public void bindMobile(String type, PBindCallListener listener) {
        LogUtils.e("Point", "bindingMobile");
        if (activity != null) {
            UserInfo user = currentUser;
            if (user != null) {
                BindingRebateView bindingView = new BindingRebateView(user, type);
                bindingView.setBindListener(listener);
                bindingView.show();
            }
        }
    }

    /**
     * Binds a phone only when the server says the account has none; an account that already has
     * one gets onBindFailure. The listener is called without a null check, so it must not be null.
     */
    public void showBindRebate(PBindCallListener listener) {
        LogUtils.e("Point", "showOneKeyBindingRebateUI...");
        if (activity != null && currentUser != null) {
            queryBindingStatus(new PQueryBindingPhoneStatusListener() {
                @Override
                public void onFailure(String msg) {
                    listener.onBindFailure("绑定状态查询失败");
                }

                @Override
                public void onSucceed(boolean bound) {
                    if (!bound) {
                        showOneKeyBinding(listener);
                    } else {
                        listener.onBindFailure("绑定过手机号了");
                    }
                }
            });
        }
    }

    public final void showOneKeyBinding(PBindCallListener listener) {
        PAlertManager loading = new PAlertManager();
        loading.showLoadingView(activity, "加载中...");
        if (SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0 && !SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true)) {
            SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false);
        }
        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Code 1011 reports failure to the caller. Any other failure opens manual binding
                // with an empty type.
                if (code == 1011) {
                    listener.onBindFailure("用户取消");
                } else {
                    getInstance().bindMobile("", listener);
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onSuccess(String token, String bindMobileUrl) {
                // Uses the current user's uid. showBindRebate checks for a user before this flow
                // opens.
                ApiRequests.bindMobileQuick(token, getLoginUser().getUid(), bindMobileUrl, new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData data) {
                        if (data != null) {
                            LogUtils.d("Point", "Binding success");
                            SPutils.getUtils(getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                            if (SPutils.getUtils(getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "").trim().equals(data.getUid().trim())) {
                                SPutils.getUtils(getActivity()).putString("SP_WX_TOURIST_UID", data.getUid());
                            }
                            data.setIsmobile(true);
                            // After a successful binding the returned account becomes the current
                            // user and is saved, before the caller is told the uid.
                            setCurrentUser(data.getUserInfo());
                            AccountManager.getInstance().saveAccount(data.getUserInfo());
                            listener.onBindSucceed(data.getUid());
                        } else {
                            listener.onBindFailure("绑定失败");
                        }
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                    @Override
                    public void onFailure(HttpStatus httpStatus) {
                        if (httpStatus != null) {
                            try {
                                String msg = httpStatus.getData().getMsg();
                                httpStatus.getData().getLongmsg();
                                LogUtils.e("Point", "onFailure errorcode:" + httpStatus.getData().getErrorcode() + ";msg:" + msg);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        getInstance().bindMobile("", listener);
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }
                });
            }

            @Override
            public void onClickAccount() {
            }

            @Override
            public void onClickOtherPhone() {
                WXOneKeyPlugin.getInstance().finishAuthUI();
                getInstance().bindMobile("oneKeyBinding", listener);
            }

            @Override
            public void onAuthViewShow(int code, String msg) {
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + code + ":" + msg);
                if (code == 1011) {
                    listener.onBindFailure("用户取消");
                } else if (code != 1000) {
                    // Codes other than 1000 and 1011 open manual binding, matching onFail.
                    getInstance().bindMobile("", listener);
                }
                loading.dissmissLoadingView();
            }

            @Override
            public void onClickVisitor() {
            }

            @Override
            public void onClickHelp() {
            }

            @Override
            public void onClickKefu() {
            }
        }, true, "", "", "", "", "", "", false, !SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false), isDefaultAccountLoginDisabled(), "绑定即代表同意", isAccountLoginEnabled());
    }

    /**
     * Fetches the agreement text and uses its minor-protection content as the tip of the
     * certification UI. On error, failure or a null body it still opens the UI, with no tip.
     * Without an Activity and a user it does nothing, and the listener is never called.
     */
    public void certify(String uid, String idcard, PAuthenticationCallListener authenticationCallListener) {
        LogUtils.e("Point", "certification");
        if (activity != null && currentUser != null) {
            ApiRequests.getAgreement(new PCallBack<AgreementContentBean>() {

                @Override
                public void onSuccess(AgreementContentBean agreementContentBean) {
                    if (agreementContentBean != null) {
                        doCertify(uid, idcard, agreementContentBean.getInfantContent(), authenticationCallListener);
                    } else {
                        doCertify(uid, idcard, "", authenticationCallListener);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    doCertify(uid, idcard, "", authenticationCallListener);
                }

                @Override
                public void onFailure(HttpStatus httpStatus) {
                    doCertify(uid, idcard, "", authenticationCallListener);
                }
            });
        }
    }

    /**
     * An empty uid or idcard is replaced by the current user's, so callers may pass only one of
     * them.
     */
    public final void doCertify(String uid, String idcard, String notice, PAuthenticationCallListener authenticationCallListener) {
        LogUtils.e("Point", "doCertification...");
        if (activity != null && currentUser != null) {
            if (TextUtils.isEmpty(uid)) {
                uid = currentUser.getUid();
            }
            if (TextUtils.isEmpty(idcard)) {
                idcard = currentUser.getIdcard();
            }
            CertificationUI certif = new CertificationUI(uid, idcard);
            if (!TextUtils.isEmpty(notice)) {
                certif.setTipText(notice);
            }
            certif.setAuthListener(authenticationCallListener);
            certif.show();
        }
    }

    /**
     * Same agreement-then-certification path as certify, with the same conditions on Activity and
     * user.
     */
    public void reportInfantStatus(String uid, String idcard, PAuthenticationCallListener listener) {
        LogUtils.e("Point", "certificationForTimer");
        if (activity != null && currentUser != null) {
            ApiRequests.getAgreement(new PCallBack<AgreementContentBean>() {

                @Override
                public void onSuccess(AgreementContentBean agreementContentBean) {
                    if (agreementContentBean != null) {
                        doCertify(uid, idcard, agreementContentBean.getInfantContent(), listener);
                    } else {
                        doCertify(uid, idcard, "", listener);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    doCertify(uid, idcard, "", listener);
                }

                @Override
                public void onFailure(HttpStatus httpStatus) {
                    doCertify(uid, idcard, "", listener);
                }
            });
        }
    }

    /**
     * Stamps lastPauseTime so onPause skips the logout report when the web activity takes over
     * within 15000 ms. An empty URL does nothing.
     */
    public void openWebView(String url) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            lastPauseTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Role id, name and zone are URL-encoded as UTF-8, so a role name such as "A B" becomes "A+B"
     * in the query. Without role data the URL has only site and device.
     */
    public void openKefu(Activity activity) {
        String roleText = "";
        if (roleData != null) {
            try {
                roleText = String.format("&roleid=%s&rolename=%s&sid=%s", new Object[]{URLEncoder.encode(roleData.getRoleId(), "utf-8"), URLEncoder.encode(roleData.getRoleName(), "utf-8"), URLEncoder.encode(roleData.getZoneId(), "utf-8")});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("wx_Point", "roleInfo exception: " + e.getMessage());
                roleText = "";
            }
        }
        String url2 = getPayUrl() + "/help/index" + "?site=" + getInitInfo().getSite() + "&device=" + DeviceUtils.getDeviceId(getActivity()) + roleText;
        Log.i("wx_Point", "KEFU url ===> " + url2);
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url2)));
        } catch (Exception e2) {
            getInstance().openWebView(url2);
        }
    }

    /**
     * The toast appears only when configMap has tips equal to "1".
     */
    public void onWelcomeShown() {
        if ("1".equals(configMap.get("tips"))) {
            Toast.makeText(activity, "您已完成实名认证，欢迎进入游戏", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When PTools.checkScreenShot is true for the order id, no dialog opens and the listener, if
     * any, is dismissed at once.
     */
    public void showScreenShotDialog(String orderid, String notifyUrl, boolean screntip, PScreenShotUIListener screenShotUIListener) {
        if (!PTools.checkScreenShot(orderid)) {
            SaveScreenshotDialog ssd = new SaveScreenshotDialog(orderid, notifyUrl, screntip);
            ssd.setScreenShotListener(screenShotUIListener);
            ssd.show();
        } else if (screenShotUIListener != null) {
            screenShotUIListener.onDismiss();
        }
    }

    /**
     * Example with base URL B: the override "/p.html" gives "B/p.html", an override starting with
     * "http" is returned unchanged, and an empty override returns the fallback. Both remaining
     * branches return the fallback.
     */
    public String resolvePrivacyUrl(String fallback) {
        if (!TextUtils.isEmpty(privacyUrlOverride)) {
            if (privacyUrlOverride.startsWith("http")) {
                return privacyUrlOverride;
            }
            return getPayUrl() + privacyUrlOverride;
        } else if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        } else {
            return fallback;
        }
    }

    /**
     * Same rules as resolvePrivacyUrl, applied to the user-agreement override.
     */
    public String resolveUserProtocolUrl(String fallback) {
        if (!TextUtils.isEmpty(userProtocolUrlOverride)) {
            if (userProtocolUrlOverride.startsWith("http")) {
                return userProtocolUrlOverride;
            }
            return getPayUrl() + userProtocolUrlOverride;
        } else if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        } else {
            return fallback;
        }
    }

    /**
     * Type 0 comes from logout, exit and onPause, and type 1 from the delayed report. Without a
     * logged-in user nothing is sent, and the response is ignored.
     */
    public void reportLoginOrLogout(int type) {
        if (currentUser == null) {
            LogUtils.e("Point", "reportLoginOrLogout_未登录,请登录");
            return;
        }
        Log.i("wx_Point", "reportLoginOrLogout... status ===> " + type);
        ApiRequests.logout(currentUser.getUid(), type, new PCallBack<Object>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * The steps run in this order because reportLoginOrLogout and closeFloatTool both check
     * currentUser, so it is cleared only at the end. needRelogin makes the next autoLogin avoid a
     * silent sign-in.
     */
    public void logout() {
        LogUtils.e("Point", "logout");
        if (activity == null) {
            return;
        }
        reportLoginOrLogout(0);
        cancelLoginReport();
        InfantProtectionManager.getInstance().pauseTimer();
        InfantProtectionManager.getInstance().reset();
        closeFloatTool();
        currentUser = null;
        needRelogin = true;
    }

    /**
     * Only reports the logout and pauses then resumes the protection timer. It does not call the
     * exit listener.
     */
    public void exit() {
        LogUtils.e("Point", "exit");
        if (activity != null && currentUser != null) {
            reportLoginOrLogout(0);
            InfantProtectionManager.getInstance().pauseTimer();
            InfantProtectionManager.getInstance().resumeTimer();
        }
    }

    public void onPause() {
        LogUtils.e("Point", "onPause");
        if (activity != null && currentUser != null) {
            closeFloatTool();
            InfantProtectionManager.getInstance().pauseTimer();
            cancelLoginReport();
            // Example: a pay UI opened 10 s before the pause skips the report. A pause with no
            // stamp, or 20 s after one, sends a logout report and marks a login report as pending.
            if (lastPauseTime == 0 || System.currentTimeMillis() - lastPauseTime > 15000) {
                reportLoginOrLogout(0);
                reportLoginPending = true;
            }
        }
    }

    public void onResume() {
        LogUtils.e("Point", "onResume");
        // Runs before the user check because scheduleLoginReport checks the Activity and user
        // itself.
        scheduleLoginReport();
        if (activity != null && currentUser != null && !floatToolHidden) {
            showFloatTool();
            InfantProtectionManager.getInstance().resumeTimer();
        }
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.e("Point", "onRequestPermissionsResult");
        PPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogUtils.e("Point", "onActivityResult");
        PPermission.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public static PPayListener getPayListener() {
        return payListener;
    }

    public PExitListener getExitListener() {
        return exitListener;
    }

    /**
     * Releases resources only when a user is logged in; otherwise nothing is cleared. Clearing
     * instance makes the next getInstance build a new object, while static fields such as
     * payListener, the URLs and the switches keep their values.
     */
    public void onDestroy2() {
        LogUtils.e("Point", "onDestroy");
        if (activity != null && currentUser != null) {
            NoticeWindow.getInstance().reset();
            BuoyManager.getInstance().release();
            AccountPopup.getInstance(activity).release();
            AccountManager.getInstance().reset();
            PDBRecoderHelper.getInstance().onDestroy();
            activity = null;
            currentUser = null;
            initListener = null;
            loginListener = null;
            logoutListener = null;
            instance = null;
        }
    }

    public void showFloatTool() {
        LogUtils.e("Point", "showFloatTool");
        if (activity != null && currentUser != null) {
            // Debug mode shows its warning toast and buoy at once and skips the delayed normal
            // tools.
            if (debugMode) {
                PTools.showToast(activity, "当前为调试模式，勿发布使用");
                BuoyManager.getInstance().showWithCallback(activity, new FloastCallBack() {
                    @Override
                    public void onClick() {
                        new DebugModeUI().show();
                    }
                });
                BuoyManager.getInstance().show();
                return;
            }
            // The notice and buoy appear 1000 ms later on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoticeWindow.getInstance().showNotice();
                    BuoyManager.getInstance().show();
                }
            }, 1000);
        }
    }

    public void setExitListener(PExitListener listener) {
        exitListener = listener;
    }

    public void closeFloatTool() {
        LogUtils.e("Point", "closeFloatTool");
        if (activity != null && currentUser != null) {
            NoticeWindow.getInstance().removeNotice();
            BuoyManager.getInstance().hide();
        }
    }

    public void showRelogin(UserInfo data) {
        new TouristAccountTipDialog(data).show();
    }

    public void showOneKeyConfirm(ServerData data, String callerTTag) {
        new TouristTipDialog(data, callerTTag).show();
    }

    /**
     * An ltime of 0 shows a message whose OK finishes the Activity and kills the process. Any
     * other value starts the protection timer with the limits and messages. Null does nothing.
     */
    public void showInfant(Infant data) {
        if (data != null) {
            if (data.getLtime() == 0) {
                PAlertManager.showMessageOK(getActivity(), data.getMsg(), new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else {
                InfantProtectionManager.getInstance().start(data.getLtime(), data.getNtime(), data.getNmsg(), data.getMsg());
            }
        }
    }

    public final void showMessage(String message) {
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            PAlertManager.showMessageOK(getActivity(), message, null);
        }
    }

    /**
     * Completes login without certification. It marks the terms agreed, tells the host, shows the
     * welcome page and applies the minor-protection data and notice.
     */
    public final void finishLogin(ServerData data) {
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        PLoginListener listener = getLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(data.getUserEntity());
        }
        getInstance().showUserLogin(data.getUserEntity(), false);
        getInstance().showInfant(data.getInfant());
        if (data.getInfant() != null) {
            showMessage(data.getInfant().getNotice());
        }
    }

    /**
     * The host receives login success on both certification outcomes. Cancel first applies the
     * minor-protection limits and notice.
     */
    public final void loginWithCertification(UserInfo user, ServerData data) {
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        authenticating = true;
        getInstance().certify(user.getUid(), user.getIdcard(), new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String idcard) {
                PLoginListener listener = getLoginListener();
                if (listener != null && user != null) {
                    listener.onLoginSuccess(user.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                if (data != null && data.getInfant() != null) {
                    getInstance().showInfant(data.getInfant());
                    if (getActivity() != null && !TextUtils.isEmpty(data.getInfant().getNotice())) {
                        PAlertManager.showMessageOK(getActivity(), data.getInfant().getNotice(), null);
                    }
                }
                PLoginListener listener = getLoginListener();
                if (listener != null && user != null) {
                    listener.onLoginSuccess(user.getUserEntity());
                }
            }
        });
    }

    /**
     * Asks the server for minor-protection data for the current user and applies it through
     * showInfant. Without a user it logs and returns.
     */
    public void getInfantInfo(String identity, String platformOrderId) {
        UserInfo data = currentUser;
        if (data == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
            return;
        }
        ApiRequests.getInfantInfo(data.getUid(), identity, platformOrderId, new PCallBack<GetInfant>() {
            @Override
            public void onSuccess(GetInfant result) {
                if (result != null) {
                    showInfant(result.getInfant());
                }
            }
        });
    }

    /**
     * Builds a local account from the response with istemp "4" and sessiontime "0", and saves it.
     * An idcard in the response leads through certification before the create callback. Without
     * one the callback fires at once and minor-protection data is applied.
     */
    public void createUser(String account, String token) {
        ApiRequests.createUserLogin(account, token, new PCallBack<CreateUser>() {
            @Override
            public void onSuccess(CreateUser user) {
                if (user != null) {
                    UserInfo info = new UserInfo();
                    info.setAccount(user.getUsername());
                    info.setPassword(user.getPassword());
                    info.setUid(user.getUid());
                    info.setIstemp("4");
                    info.setSessionid(user.getSessionid());
                    info.setSessiontime("0");
                    info.setIdcard(user.getIdcard());
                    AccountManager.getInstance().saveAccount(info);
                    if (!TextUtils.isEmpty(user.getIdcard())) {
                        SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
                        SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
                        authenticating = true;
                        // The create listener fires on both certification outcomes, but
                        // minor-protection data is applied only on cancel.
                        getInstance().certify(user.getUid(), user.getIdcard(), new PAuthenticationCallListener() {
                            @Override
                            public void onAuthenticationCancel() {
                                PCreateUserListener listener = getCreateUserListener();
                                if (listener != null) {
                                    listener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(),
                                            user.getChannelid(), user.getChannelname(), user.getIdcard());
                                }
                                Infant infant = user.getInfant();
                                if (infant != null) {
                                    getInstance().showInfant(infant);
                                    if (getActivity() != null && !TextUtils.isEmpty(infant.getNotice())) {
                                        PAlertManager.showMessageOK(getActivity(), infant.getNotice(), null);
                                    }
                                }
                            }

                            @Override
                            public void onAuthenticationSucceed(String idcard) {
                                PCreateUserListener listener = getCreateUserListener();
                                if (listener != null) {
                                    listener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(),
                                            user.getChannelid(), user.getChannelname(), user.getIdcard());
                                }
                            }
                        });
                    } else {
                        PCreateUserListener listener = getCreateUserListener();
                        if (listener != null) {
                            listener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(),
                                    user.getChannelid(), user.getChannelname(), user.getIdcard());
                        }
                        Infant infant = user.getInfant();
                        if (infant != null) {
                            getInstance().showInfant(infant);
                            if (getActivity() != null && !TextUtils.isEmpty(infant.getNotice())) {
                                PAlertManager.showMessageOK(getActivity(), infant.getNotice(), null);
                            }
                        }
                    }
                    // When binding is open, the screenshot dialog receives the username and
                    // password, in the order-id and notify-url argument positions.
                    if (user.isBind_open()) {
                        showScreenShotDialog(user.getUsername(), user.getPassword(), user.isBind_open_force(), null);
                    }
                } else {
                    // A success with a null body is reported as a create failure, like a server
                    // failure.
                    PCreateUserListener listener = getCreateUserListener();
                    if (listener != null) {
                        listener.onCreateFailure("登录失败.");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                PCreateUserListener listener = getCreateUserListener();
                if (listener != null) {
                    listener.onCreateFailure("登录失败");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Same local account creation as createUser, without certification. channelUid is stored
     * before the listener runs so the host can read it inside the callback.
     */
    public void createChannelUser(String uid, String token, String extra) {
        ApiRequests.createChannelUser(uid, token, extra, new PCallBack<CreateUser>() {
            @Override
            public void onSuccess(CreateUser user) {
                if (user != null) {
                    UserInfo info = new UserInfo();
                    info.setAccount(user.getUsername());
                    info.setPassword(user.getPassword());
                    info.setUid(user.getUid());
                    info.setIstemp("4");
                    info.setSessionid(user.getSessionid());
                    info.setSessiontime("0");
                    info.setIdcard(user.getIdcard());
                    AccountManager.getInstance().saveAccount(info);
                    PCreateUserListener listener = getCreateUserListener();
                    channelUid = user.getChannelUid();
                    if (listener != null) {
                        listener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(),
                                user.getChannelid(), user.getChannelname(), user.getIdcard());
                    }
                    if (user.isBind_open()) {
                        showScreenShotDialog(user.getUsername(), user.getPassword(), user.isBind_open_force(), null);
                    }
                    // Minor-protection data is applied after the callback and screenshot dialog,
                    // and here without the notice dialog.
                    Infant infant = user.getInfant();
                    if (infant != null) {
                        getInstance().showInfant(infant);
                    }
                } else {
                    PCreateUserListener listener = getCreateUserListener();
                    if (listener != null) {
                        listener.onCreateFailure("用户信息创建失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                PCreateUserListener listener = getCreateUserListener();
                if (listener != null) {
                    listener.onCreateFailure("用户信息创建失败");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Same as createChannelUser, with a fourth value passed on to the request.
     */
    public void createUserWithPhone(String uid, String token, String extra, String extra2) {
        ApiRequests.createChannelUserWithExtra(uid, token, extra, extra2, new PCallBack<CreateUser>() {
            @Override
            public void onSuccess(CreateUser user) {
                if (user != null) {
                    UserInfo info = new UserInfo();
                    info.setAccount(user.getUsername());
                    info.setPassword(user.getPassword());
                    info.setUid(user.getUid());
                    info.setIstemp("4");
                    info.setSessionid(user.getSessionid());
                    info.setSessiontime("0");
                    info.setIdcard(user.getIdcard());
                    AccountManager.getInstance().saveAccount(info);
                    PCreateUserListener listener = getCreateUserListener();
                    channelUid = user.getChannelUid();
                    if (listener != null) {
                        listener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(),
                                user.getChannelid(), user.getChannelname(), user.getIdcard());
                    }
                    if (user.isBind_open()) {
                        showScreenShotDialog(user.getUsername(), user.getPassword(), user.isBind_open_force(), null);
                    }
                    Infant infant = user.getInfant();
                    if (infant != null) {
                        getInstance().showInfant(infant);
                    }
                } else {
                    PCreateUserListener listener = getCreateUserListener();
                    if (listener != null) {
                        listener.onCreateFailure("用户信息创建失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                PCreateUserListener listener = getCreateUserListener();
                if (listener != null) {
                    listener.onCreateFailure("用户信息创建失败");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * A pay status of 0 or 2 reports onSuccess(false), and any other status reports true. For
     * example, status 1 counts as paid. Transport errors and failure statuses both call onError.
     */
    public void checkOrder(String order, String money, PQueryOrderResult queryOrderResultListener) {
        ApiRequests.queryPayResult(order, money, new PCallBack<PayResult>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("wx_point", "checkOrder error");
                if (queryOrderResultListener != null) {
                    queryOrderResultListener.onError();
                }
            }

            @Override
            public void onSuccess(PayResult data) {
                if (data.getPay_status() == 0 || 2 == data.getPay_status()) {
                    Log.i("wx_Point", "PayResult_" + data.getStatus_name());
                    if (queryOrderResultListener != null) {
                        queryOrderResultListener.onSuccess(false);
                    }
                    return;
                }
                Log.i("wx_Point", "PayResult_支付成功");
                if (queryOrderResultListener != null) {
                    queryOrderResultListener.onSuccess(true);
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                Log.i("wx_point", "checkOrder failure");
                if (queryOrderResultListener != null) {
                    queryOrderResultListener.onError();
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Runs at most once per pending flag, because the flag is cleared before posting. The login
     * report fires 300000 ms (5 minutes) later unless cancelLoginReport removes it first.
     */
    public final void scheduleLoginReport() {
        if (reportLoginPending && activity != null && currentUser != null) {
            LogUtils.e("Point", "doReportLogin...");
            reportLoginPending = false;
            if (reportHandler == null) {
                reportHandler = new Handler();
            }
            if (reportRunnable == null) {
                reportRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("Point", "reportLoginOrLogout...");
                        reportLoginOrLogout(1);
                    }
                };
            }
            reportHandler.postDelayed(reportRunnable, 300000);
        }
    }

    /**
     * Removal works because the same reportRunnable object is posted and removed. A new Runnable
     * here would not match the pending post.
     */
    public final void cancelLoginReport() {
        LogUtils.e("Point", "doRemoveReportLogin...");
        Handler handler = reportHandler;
        if (handler != null && reportRunnable != null) {
            handler.removeCallbacks(reportRunnable);
        }
    }

    /**
     * Created with the object, so the one instance is shared by scheduleLoginReport and
     * cancelLoginReport.
     */
    public Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("Point", "reportLoginOrLogout...");
            reportLoginOrLogout(1);
        }
    };

    /**
     * Opens PayWebPage with the given URL.
     */
    public void openWebPage(String url) {
        new PayWebPage(url).show();
    }

    /**
     * Opens QrcodePayView with the four values.
     */
    public void reportEvent(int eventId, String code, String name, String tip) {
        new QrcodePayView(eventId, code, name, tip).show();
    }
}
