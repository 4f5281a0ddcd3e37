/*
 * Serves as the public entry point of an SDK. Account, payment, sharing and activity lifecycle
 * calls are forwarded to the WXControlCenter singleton, while the startup sequence is driven here.
 * onCreate uses the userAgreed flag and WXSetting values to choose between fetching the server
 * config, running the consent chain (DealSwitchStep, DealSwitchListener, DealVersionListener,
 * DealAlertListener, PermissionResultListener) and asking for the phone-state permission; each
 * onCreate branch that succeeds ends in initAfterPrivacy or launchInit. On the onCreate paths,
 * fetchConfig completes before WXControlCenter init runs, because it stores the server addresses
 * in UrlPaths and SpTools. The asynchronous callbacks share the singleton's activity,
 * initListener, privacyListener, privacyCallbackSent and dealVersion fields.
 */
package com.wx.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.common.tools.SpTools;
import com.wx.data.DataUploader;
import com.wx.data.DomainCallback;
import com.wx.data.UrlPaths;
import com.wx.p.helper.PermissionHelper;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.selrito.platform.callback.WXDealContentListener;
import com.selrito.platform.callback.WXDealVersionListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.selrito.platform.callback.WXPrivacyStatusListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.selrito.platform.callback.WXSwitchBoolListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.SPutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose public fields carry state between the asynchronous startup
 * callbacks, so every caller must go through getInstance to see the same flags.
 */
public class WXCommPlatform {

    /**
     * Set by onCreate and onLauncher. fetchConfigFrom uses it for the network request and the
     * error dialog, and showNetworkError uses it to rerun onCreate.
     */
    public Activity activity = null;

    /**
     * Set only by onCreate. fetchConfigFrom reports failures through it, so a config failure
     * reached only from onLauncher is reported through the listener of an earlier onCreate, or not
     * at all.
     */
    public WXInitListener initListener = null;

    /**
     * Receives at most one privacy answer per instance, guarded by privacyCallbackSent.
     */
    public WXPrivacyStatusListener privacyListener = null;

    /**
     * Set to true before the listener is called, and no method here sets it back to false, so
     * later agree or decline paths stay silent.
     */
    public boolean privacyCallbackSent = false;

    /**
     * Stays -1 until DealVersionListener.onSuccess stores the server's agreement version. The
     * agree handlers then persist it as SP_WX_DEAL_VERSION.
     */
    public int dealVersion = -1;
    /**
     * onCreate reads this once at its start, so it must be set before onCreate for the consent
     * dialogs to be skipped.
     */
    public boolean userAgreed = false;

    public static WXCommPlatform instance;

    public void setUserAgreed(boolean agreed) {
        this.userAgreed = agreed;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    public void addAccountListener(WXAccountListener listener) {
        WXControlCenter.getInstance().addAccountListener(listener);
    }

    public void authenticate(WXAuthenticateCallListener listener) {
        WXControlCenter.getInstance().authenticate(listener);
    }

    public void bind(Activity activity, WXBindCallListener listener) {
        WXControlCenter.getInstance().bind(activity, listener);
    }

    public void exit(Activity activity, WXExitListener listener) {
        WXControlCenter.getInstance().exit(activity, listener);
    }

    public PolicyData getPolicyData() {

        return WXControlCenter.getInstance().getPolicyData();
    }

    public void login(Activity activity, WXLoginListener listener) {
        WXControlCenter.getInstance().login(activity, listener);
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        WXControlCenter.getInstance().logout(activity, listener);
    }

    /**
     * Both helpers receive every result; each is expected to ignore request codes it did not
     * start.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WXControlCenter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PermissionHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WXControlCenter.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Runs WXControlCenter setup first and remembers the activity and listener, so the retry in
     * showNetworkError can call this again. Example: userAgreed false, permissions_dialog "0", a
     * successful setting with permissions "0" goes straight to launchInit with no dialog and no
     * permission request.
     */
    public void onCreate(final Activity activity, final WXInitListener listener) {
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onCreate(activity);
        this.activity = activity;
        this.initListener = listener;
        final WXSetting setting = WXControlCenter.getInstance().getWxSetting();

        // A user who has already agreed skips every dialog. The config is fetched first, and
        // permissions "0" on a successful setting also skips the phone-state request.
        if (userAgreed) {
            fetchConfig(new ReadyCallback() {
                @Override
                public void onReady() {
                    if (setting.isSuccessful() && "0".equals(setting.getString("permissions"))) {
                        initAfterPrivacy(activity, listener);
                    } else {
                        checkPhonePermission(activity, listener);
                    }
                }
            });
        } else {
            // Any value other than "0", including null, takes the consent dialog path, which first
            // fetches the config and then DealSwitchStep runs.
            if (!"0".equals(setting.getString("permissions_dialog"))) {
                fetchConfig(new DealSwitchStep(activity, setting, listener));
            } else {
                if (setting.isSuccessful()&&"0".equals(setting.getString("permissions"))) {
                    launchInit(activity, listener);
                } else {
                    // With the dialog disabled and permissions required, the phone-state
                    // permission is asked for on every start, with no remembered request time.
                    PermissionHelper.getInstance().requestPermissions(activity,new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onDenied() {
                            // From Android 10 (API 29) a denial still continues to launchInit; on
                            // older versions it reports an init failure.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                launchInit(activity,listener);
                            }else{
                                if(listener!=null){
                                    listener.onInitFailure("权限授权失败");
                                }
                            }
                        }

                        @Override
                        public void onGranted() {
                            launchInit(activity,listener);
                        }
                    }, Manifest.permission.READ_PHONE_STATE);

                }
            }
        }
    }

    // The phone state permission is requested only once; the request time is remembered
    public final void checkPhonePermission(Activity act, WXInitListener listener) {
        // The default "0" means the request has never been made; any stored timestamp skips the
        // request and goes straight to init.
        if ("0".equals(SPutils.getUtils(act).getString("SP_WX_PERMISSION_TIME_PHONE", "0"))) {
            if (!PermissionHelper.getInstance().hasPermissions(act, Manifest.permission.READ_PHONE_STATE)) {
                // The time is written before the system request so the next start skips asking
                // even if no result ever returns.
                SPutils.getUtils(act).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                PermissionHelper.getInstance().requestPermissions(act, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        SPutils.getUtils(act).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            initAfterPrivacy(act, listener);
                        } else {
                            // Below Android 10, a denial fails init only for ad channels; other
                            // channels continue without the permission.
                            if (WXControlCenter.getInstance().isAdChannel(WXControlCenter.getInstance().getWxSetting())) {
                                if (listener != null) {
                                    listener.onInitFailure("权限授权失败");
                                }
                            } else {
                                initAfterPrivacy(act, listener);
                            }
                        }
                    }

                    @Override
                    public void onGranted() {
                        initAfterPrivacy(act, listener);
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            } else {
                initAfterPrivacy(act, listener);
            }
        } else {
            initAfterPrivacy(act, listener);
        }
    }

    /**
     * Sends the privacy-accepted callback if it has not been sent, then starts the app. Unlike
     * launchInit it does not fetch the config, so on the onCreate paths it is reached only after
     * fetchConfig has succeeded.
     */
    public final void initAfterPrivacy(Activity act, WXInitListener listener) {
        if (null != privacyListener && !privacyCallbackSent) {
            privacyCallbackSent = true;
            privacyListener.onPrivacyStatusCallback(true);

        }
        WXControlCenter.getInstance().onLaunchApp(act);
        WXControlCenter.getInstance().init(act, listener);
    }


    /**
     * Fetches the agreement texts into PAlertManager's static fields before showing the dialog. On
     * failure the dialog is still shown, with whatever texts PAlertManager already holds.
     */
    public final void loadDealContent(final Activity activity, final WXSetting setting, final WXInitListener listener) {
        DataUploader.getDealContent(new WXDealContentListener() {
            @Override
            public void onFailure(String info) {
                showDealDialog(activity, setting, listener);
            }

            @Override
            public void onSuccess(String firstDeal, String secondaryDeal) {
                PAlertManager.firstDealContent = firstDeal;
                PAlertManager.secondaryDealContent = secondaryDeal;
                showDealDialog(activity, setting, listener);
            }
        });
    }

    /**
     * The UI flag is set before exit so WXControlCenter sees it while handling the exit.
     */
    public void exit(Activity activity, final boolean isUI, final WXExitListener listener) {
        WXControlCenter.getInstance().setShowUI(isUI);
        WXControlCenter.getInstance().exit(activity, listener);
    }


    /**
     * Agree and decline are handled by DealAlertListener, which carries the same activity, setting
     * and listener forward.
     */
    public final void showDealDialog(Activity activity, final WXSetting setting, final WXInitListener listener) {
        PAlertManager.showDealAlertDialog(activity, setting.getString("deal_private"), setting.getString("deal_user"), new DealAlertListener(activity, setting, listener));
    }

    /**
     * Shown when the server's agreement version is newer than the saved one. Agreeing clears
     * SP_WX_CHECK_SELF and SP_WX_ONEKEY_USERD, records consent and the new version, then goes
     * through checkPhonePermission, which skips the request if one was already made.
     */
    public final void showUpdateDealDialog(Activity activity, final WXSetting setting, final WXInitListener listener) {
        PAlertManager.showUpdateDealAlertDialog(activity, setting.getString("deal_private"), setting.getString("deal_user"), new PAlertManager.OnWxAlertDialogClickListener() {
            @Override
            public void onClickRightBtn() {
                if (null != privacyListener && !privacyCallbackSent) {
                    privacyCallbackSent = true;
                    privacyListener.onPrivacyStatusCallback(true);
                }
                SPutils.getUtils(activity).putBoolean("SP_WX_CHECK_SELF", false);
                SPutils.getUtils(activity).putBoolean("SP_WX_ONEKEY_USERD", false);
                SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
                SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersion);
                checkPhonePermission(activity, listener);
            }

            @Override
            public void onClickLeftBtn() {
                if (null != privacyListener && !privacyCallbackSent) {
                    privacyCallbackSent = true;
                    privacyListener.onPrivacyStatusCallback(false);
                }
                // Declining closes the activity, and the process is also killed unless force_close
                // is "0".
                activity.finish();
                if (setting != null && !setting.getString("force_close").equals("0")) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

    }

    /**
     * Reports privacy acceptance, then fetches the config before calling WXControlCenter init,
     * because the no-dialog path in onCreate reaches here without having fetched it.
     */
    public final void launchInit(Activity activity, final WXInitListener listener) {
        if (null != privacyListener && !privacyCallbackSent) {
            privacyCallbackSent = true;
            privacyListener.onPrivacyStatusCallback(true);
        }
        WXControlCenter.getInstance().onLaunchApp(activity);
        final Activity act = activity;

        fetchConfig(new ReadyCallback() {
            @Override
            public void onReady() {
                WXControlCenter.getInstance().init(act, listener);
            }
        });
    }

    /**
     * Always starts at the primary host; fetchConfigFrom switches to the backup itself.
     */
    public final void fetchConfig(ReadyCallback readyCallback) {
        fetchConfigFrom(readyCallback, "https://config-primary.example/");
    }

    // Loads the server addresses for this app id; on error the backup host is tried once
    public final void fetchConfigFrom(final ReadyCallback readyCallback, final String baseUrl) {
        // The file name is the play800_aid setting plus ".txt", appended to the host.
        String url = baseUrl +
                WXControlCenter.getInstance().getWxSetting().getString("play800_aid") +
                ".txt";
        if (!TextUtils.isEmpty(url)) {
            // The request uses the stored activity field, not an activity passed in, so onCreate
            // or onLauncher must have run first.
            DataUploader.checkOrderAsync(activity, url, new DomainCallback() {
                @Override
                public void onDomainReceived(String domain) {
                    try {
                        // Expects an object with url_address holding platform_url, rg_url,
                        // data_url and fcm_url. getString throws if any key is missing, and the
                        // catch block then reports failure without calling readyCallback.
                        JSONObject jo = new JSONObject(domain);
                        JSONObject obj = jo.getJSONObject("url_address");
                        String url = obj.getString("platform_url");
                        String rg_url = obj.getString("rg_url");
                        String data_url = obj.getString("data_url");
                        String platform_url_second = obj.getString("platform_url");
                        String fcm_url = obj.getString("fcm_url");

                        // The addresses are kept in UrlPaths statics for this process and written
                        // through SpTools for later reads.
                        UrlPaths.baseUrl = url;
                        UrlPaths.secondaryUrl = platform_url_second;
                        UrlPaths.cachedUrl = data_url;
                        UrlPaths.fallbackUrl = rg_url;
                        Map<String, String> map = new HashMap<>();
                        map.put("platform_url", platform_url_second);
                        map.put("general_url", url);
                        map.put("rg_url", rg_url);
                        map.put("data_url", data_url);
                        map.put("fcm_url", fcm_url);
                        SpTools.getInstance().putAll(map);
                        // Called only after every address is stored, so the next step can rely on
                        // them.
                        readyCallback.onReady();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkError(activity);
                        if (initListener != null) {
                            initListener.onInitFailure("当前网络连接失败");
                        }
                    }
                }

                @Override
                public void onDomainError() {
                    // The backup is tried only when the failing host is the primary, so an error
                    // from the backup ends the chain instead of looping.
                    if (baseUrl.equals("https://config-primary.example/")) {
                        fetchConfigFrom(readyCallback, "https://config-backup.example/aliyun/");
                    } else {
                        showNetworkError(activity);
                        if (initListener != null) {
                            initListener.onInitFailure("当前网络连接失败");
                        }
                    }
                }
            });
        } else {
            if (initListener != null) {
                initListener.onInitFailure("WXApplication config error");
            }
        }
    }

    /**
     * Continuation run after the config has been loaded; each startup path supplies the next step
     * here.
     */
    public interface ReadyCallback {
        void onReady();
    }

    /**
     * First link of the consent chain. It holds the activity, setting and listener so later
     * callbacks can reach them, and once the config is loaded it asks the server whether the
     * agreement dialog is switched on.
     */
    public class DealSwitchStep implements ReadyCallback {
        private final Activity activity;
        private final WXSetting setting;
        private final WXInitListener listener;

        public DealSwitchStep(Activity activity, WXSetting setting, WXInitListener listener) {
            this.activity = activity;
            this.setting = setting;
            this.listener = listener;

        }

        @Override
        public void onReady() {
            DataUploader.getSwitchBool(new DealSwitchListener(this));
        }
    }

    /**
     * Persists the server's dialog switch as SP_WX_XIEYI_SWITCH, then requests the agreement
     * version and carries the switch value forward.
     */
    public class DealSwitchListener implements WXSwitchBoolListener {
        private final DealSwitchStep step;

        public DealSwitchListener(DealSwitchStep step) {
            this.step = step;
        }

        /**
         * A failure here, like one in DealVersionListener, shows the retry dialog and reports init
         * failure.
         */
        @Override
        public void onFailure(String errorMsg) {
            showNetworkError(this.step.activity);
            if (this.step.listener != null) {
                this.step.listener.onInitFailure("当前网络连接失败");
            }

        }

        @Override
        public void onSuccess(boolean b) {
            SPutils.getUtils(this.step.activity).putBoolean("SP_WX_XIEYI_SWITCH", b);
            DataUploader.getDealVersion(new DealVersionListener(this, b));
        }
    }

    /**
     * Decides between the first-time agreement dialog, the update dialog and no dialog by
     * comparing the server's version with the saved one.
     */
    public class DealVersionListener implements WXDealVersionListener {
        private final DealSwitchListener switchListener;
        private final boolean switchOn;

        public DealVersionListener(DealSwitchListener switchListener, boolean switchOn) {
            this.switchListener = switchListener;
            this.switchOn = switchOn;
        }

        @Override
        public void onFailure(String errorMsg) {
            DealSwitchStep step = this.switchListener.step;
            showNetworkError(step.activity);
            if (step.listener != null) {
                step.listener.onInitFailure("当前网络连接失败");
            }

        }

        @Override
        public void onSuccess(int version) {
            DealSwitchStep step = this.switchListener.step;
            dealVersion = version;
            // saveCode is read before the first-run write below, so on a first run it stays -1
            // even though a version is then saved.
            boolean isFirst = SPutils.getUtils(step.activity).getBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", false);
            int saveCode = SPutils.getUtils(step.activity).getInt("SP_WX_DEAL_VERSION", -1);
            // The switch state is recorded only on the first run, so later changes to the server
            // switch do not bring back the first-time dialog.
            if (-1 == SPutils.getUtils(step.activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                SPutils.getUtils(step.activity).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", this.switchOn ? 1 : 0);
                SPutils.getUtils(step.activity).putInt("SP_WX_DEAL_VERSION", version);
            }

            // Example: first run with the switch on gives status 1, and with no dialog shown yet,
            // the agreement texts are loaded. With the switch off, status 0 and saveCode -1 take
            // the next branch with no dialog. Saved version 3 and server version 4 after the
            // dialog was shown lead to the update dialog.
            if (!isFirst && 1 == SPutils.getUtils(step.activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                loadDealContent(step.activity, step.setting, step.listener);
            } else if ((saveCode == -1 || version <= saveCode)) {
                SPutils.getUtils(step.activity).putInt("SP_WX_DEAL_VERSION", version);
                // Marking the dialog as shown keeps later starts out of the first-time branch.
                SPutils.getUtils(step.activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);
                if (step.setting.isSuccessful()&&"0".equals(step.setting.getString("permissions"))) {
                    initAfterPrivacy(step.activity, step.listener);
                } else {
                    checkPhonePermission(step.activity, step.listener);
                }
            } else {
                showUpdateDealDialog(step.activity, step.setting, step.listener);
            }
        }
    }

    /**
     * Handles the buttons of the first-time agreement dialog.
     */
    public class DealAlertListener implements PAlertManager.OnWxAlertDialogClickListener {
        private final WXInitListener listener;
        private final WXSetting setting;
        private final Activity activity;

        public DealAlertListener(Activity activity, WXSetting setting, WXInitListener listener) {
            this.activity = activity;
            this.setting = setting;
            this.listener = listener;

        }

        @Override
        public void onClickLeftBtn() {
            if (null != privacyListener && !privacyCallbackSent) {
                privacyCallbackSent = true;
                privacyListener.onPrivacyStatusCallback(false);
            }
            activity.finish();
            if (setting != null && !setting.getString("force_close").equals("0")) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        /**
         * Records consent, the version, the dialog as shown and the permission request time, so a
         * later checkPhonePermission will not ask again. The phone-state request is then made here
         * unless permissions is "0".
         */
        @Override
        public void onClickRightBtn() {
            if (null != privacyListener && !privacyCallbackSent) {
                privacyCallbackSent = true;
                privacyListener.onPrivacyStatusCallback(true);
            }
            SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
            SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersion);
            SPutils.getUtils(activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);
            SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
            if (setting.isSuccessful()&&"0".equals(setting.getString("permissions"))) {
                initAfterPrivacy(activity, listener);
            } else {
                PermissionHelper.getInstance().requestPermissions(activity, new PermissionResultListener(this), Manifest.permission.READ_PHONE_STATE);
            }


        }
    }

    /**
     * Applies the same denial policy as checkPhonePermission: continue from Android 10, fail for
     * ad channels below it, and continue otherwise.
     */
    public class PermissionResultListener implements PermissionHelper.PermissionCallback {
        private final DealAlertListener alertListener;

        public PermissionResultListener(DealAlertListener alertListener) {
            this.alertListener = alertListener;
        }

        @Override
        public void onDenied() {
            // The request time is stored again on denial, so the permission is not asked for on
            // the next start.
            SPutils.getUtils(this.alertListener.activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                initAfterPrivacy(this.alertListener.activity, this.alertListener.listener);
            } else if (WXControlCenter.getInstance().isAdChannel(WXControlCenter.getInstance().getWxSetting())) {
                if (this.alertListener.listener != null) {
                    this.alertListener.listener.onInitFailure("权限授权失败");
                }
            } else {
                initAfterPrivacy(this.alertListener.activity, this.alertListener.listener);
            }

        }

        @Override
        public void onGranted() {
            initAfterPrivacy(this.alertListener.activity, this.alertListener.listener);
        }
    }

    /**
     * The OK button hides the loading view and reruns onCreate from the start with the stored
     * activity and listener. Nothing is rerun when onCreate was never called, because initListener
     * is then null.
     */
    public final void showNetworkError(Activity activity) {
        PAlertManager.showMessageOK(activity, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {
            @Override
            public void onClick() {
                WXControlCenter.getInstance().dismissInitLoadingView();
                if (initListener != null) {
                    Activity activity = WXCommPlatform.this.activity;
                    if (activity != null) {
                        onCreate(activity, initListener);
                    }
                }
            }
        });
    }

    public void onDestroy(final Activity activity) {
        WXControlCenter.getInstance().onDestroy(activity);
    }

    /**
     * Runs WXControlCenter setup before its launch handling, as onCreate does.
     */
    public void onLaunchCreate(final Activity activity) {
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onLaunchCreate(activity);
    }

    /**
     * Requires the phone-state permission with no Android 10 exception. After a grant it fetches
     * the config and reports success directly, without calling WXControlCenter init.
     */
    public void onLauncher(final Activity activity, WXInitListener listener) {
        this.activity = activity;
        WXControlCenter.getInstance().onLauncher(activity);
        final WXInitListener finalListener1 = listener;
        PermissionHelper.getInstance().requestPermissions(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
                if (finalListener1 != null) {
                    finalListener1.onInitFailure("权限授权失败");
                }
            }

            @Override
            public void onGranted() {
                fetchConfig(new ReadyCallback() {
                    @Override
                    public void onReady() {
                        if (finalListener1 != null) {
                            finalListener1.onInitSuccess();
                        }
                    }
                });
            }
        }, Manifest.permission.READ_PHONE_STATE);

    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        WXControlCenter.getInstance().onNewIntent(activity, intent);
    }

    public void onPause(final Activity activity) {
        WXControlCenter.getInstance().onPause(activity);
    }

    /**
     * PermissionHelper gets the result first so its callbacks run before WXControlCenter handles
     * the same result.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        WXControlCenter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(final Activity activity) {
        WXControlCenter.getInstance().onRestart(activity);
    }

    public void onRestoreInstanceState(final Activity activity, final Bundle bundle) {
        WXControlCenter.getInstance().onRestoreInstanceState(activity, bundle);
    }

    public void onResume(final Activity activity) {
        WXControlCenter.getInstance().onResume(activity);
    }

    public void onSaveInstanceState(final Activity activity, final Bundle bundle) {
        WXControlCenter.getInstance().onSaveInstanceState(activity, bundle);
    }

    public void onStart(final Activity activity) {
        WXControlCenter.getInstance().onStart(activity);
    }

    public void onStop(final Activity activity) {
        WXControlCenter.getInstance().onStop(activity);
    }

    public void openCustomerService(Activity activity) {
        WXControlCenter.getInstance().openCustomerService(activity);
    }

    public void pay(Activity activity, final WXPayInfo info, final WXPayListener listener) {
        WXControlCenter.getInstance().pay(activity, info, listener);
    }

    public void postAdv(Activity activity, final AdvData data) {
        WXControlCenter.getInstance().postAdv(activity, data);
    }

    public void queryBindingStatus(WXQueryBindingStatusListener listener) {
        WXControlCenter.getInstance().queryBindingStatus(listener);
    }

    /**
     * Must be set before the startup flow reaches a consent point, or that one-time privacy
     * callback is never delivered.
     */
    public void setPrivacyStatusListener(WXPrivacyStatusListener listener) {
        this.privacyListener = listener;
    }

    public void share(Activity activity, String picLocalPath, String title, String subTitle, String returnUrl, String desc, WXShareListener listener) {
        WXControlCenter.getInstance().share(activity, picLocalPath, title, subTitle, returnUrl, desc, listener);
    }

    /**
     * Opens the privacy policy URL when privacy is true and the user agreement URL otherwise, both
     * taken from the policy data.
     */
    public void showPolicyView(Activity activity, boolean privacy) {
        PolicyData pData = WXControlCenter.getInstance().getPolicyData();
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", privacy ? pData.getPrivacy() : pData.getUser());
        activity.startActivity(intent);
    }

    public void submitRoleData(Activity activity, final SubmitData data) {
        WXControlCenter.getInstance().submitRoleData(activity, data);
    }

    /**
     * Kept for older callers; it forwards to WXControlCenter without changes.
     */
    @Deprecated
    public void switchAccount(Activity activity, final WXSwitchListener listener) {
        WXControlCenter.getInstance().switchAccount(activity, listener);
    }


}
