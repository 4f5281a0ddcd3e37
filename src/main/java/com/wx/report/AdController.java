/*
 * Routes game lifecycle, role and payment events to the ad and attribution plugins that the server
 * setting enables, and to DataUploader. initSdks must run first: it reads WXSetting, sets the
 * per-network flags and starts the UC, Baidu, share and push plugins, while the other networks
 * start only in initAdSdks. Role creation, payment and activation first call
 * DataUploader.uploadJudgeByMode, and the WXModifyAdCallback reply decides whether initAdSdks,
 * sendRoleData or handlePayResult run. The shared instance from getInstance holds the flags,
 * setting and last SubmitData across these calls.
 */
package com.wx.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.data.DataUploader;
import com.wx.p.helper.OnlineTimerHelper;
import com.wx.plugin.action.AdPlugin;
import com.wx.plugin.action.BaiduPlugin;
import com.wx.plugin.action.CnOaidPlugin;
import com.wx.plugin.action.GdtPlugin;
import com.wx.plugin.action.IqiyiPlugin;
import com.wx.plugin.action.KuaishouPlugin;
import com.wx.plugin.action.MediaPlugin;
import com.wx.plugin.action.MiitPlugin;
import com.wx.plugin.action.PushPlugin;
import com.wx.plugin.action.SharePlugin;
import com.wx.plugin.action.TouTiaoPlugin;
import com.wx.plugin.action.UcPlugin;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXModifyAdCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

public class AdController {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static AdController instance;
    /**
     * Last SubmitData given to submitRoleData, for any type id; static and null until the first
     * call, and read back by handlePayResult through getSubmitData.
     */
    public static SubmitData currentSubmitData;

    // 快手, 头条, 优量汇 ad type
    public boolean kuaishouEnabled = false;
    /**
     * Like kuaishouEnabled above, each flag starts false, is set true only by initSdks and is
     * never cleared here; every plugin call below is gated on them.
     */
    public boolean toutiaoEnabled = false;
    public boolean ucEnabled = false;
    public boolean gdtEnabled = false;
    public boolean baiduEnabled = false;
    public boolean iqiyiEnabled = false;

    /**
     * Stays -1 until setCurrentLevel is called.
     */
    public int currentLevel = -1;
    /**
     * Assigned by initSdks; initAdSdks reads app ids from it, some inside delayed runnables, so
     * initSdks must have run first.
     */
    public WXSetting setting;

    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    public static int cacheDurationSeconds = 24 * 60 * 60;

    /**
     * Push gets onCreate for every activity, whatever the flags.
     */
    public void onActivityCreate(Activity activity) {
        PushPlugin.getInstance().onCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        if (iqiyiEnabled) IqiyiPlugin.getInstance().destroy(activity);
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Before initSdks all flags are false, so nothing is forwarded.
     */
    public void onActivityResume(Activity activity) {
        if (iqiyiEnabled) IqiyiPlugin.getInstance().resume(activity);

        if (kuaishouEnabled) KuaishouPlugin.getInstance().reportResume(activity);

        if (toutiaoEnabled) TouTiaoPlugin.getInstance().resume(activity);

        if (gdtEnabled) GdtPlugin.getInstance().reportResume();
    }

    /**
     * Runs flushPendingReports 3000 ms later. new Handler() binds to the calling thread's Looper,
     * so this must be called from a thread that has one, such as the main thread.
     */
    public void scheduleFlush() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportHelper.getInstance().flushPendingReports();
            }
        }, 3 * 1000);
    }

    /**
     * Type ids other than the three cases only update currentSubmitData.
     */
    public void submitRoleData(final Activity activity, final SubmitData data) {
        currentSubmitData = data;
        switch (data.getTypeId()) {
            case SubmitData.TYPEID_CREATE_ROLE:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
                // The create-role upload goes out right away, independent of the judge reply
                // below.
                ReportHelper.getInstance().submitCreateRole(data);
                // 激活, 注册, 创建角色, 付费 上报逻辑
                DataUploader.uploadJudgeByMode(activity, "reg",
                        data.getSdkUid(), data.getRoleId(), "", 0, new WXModifyAdCallback() {
                            @Override
                            public void onSuccess(boolean isActivate, String[] reports, Long userId) {
                                LogTools.e("DATA", String.format("%s, %s, %s", isActivate, reports!=null?reports.length:"", userId));
                                // Only the reports the server lists run: "act" starts the ad SDKs,
                                // "reg" or "create_role" sends the role events; isActivate false
                                // does nothing.
                                if (isActivate) {
                                    for (String report : reports) {
                                        switch (report) {
                                            case "act":
                                                initAdSdks(activity);
                                                break;
                                            case "reg":
                                            case "create_role":
                                                sendRoleData(activity, data);
                                                break;
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onError() {
                                // A failed judge request still sends the role events, but
                                // initAdSdks is not called on this path.
                                sendRoleData(activity, data);
                            }
                        });
                break;
            case SubmitData.TYPEID_LEVELUP:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
                // Level-up skips the judge step and goes straight to the enabled networks, passing
                // the role level where the call takes one.
                ReportHelper.getInstance().submitLevelUp(data);

                if (gdtEnabled) GdtPlugin.getInstance().reportLevelUpdate(data.getRoleLevel());

                if (ucEnabled) UcPlugin.getInstance().upgradeEvent();

                if (baiduEnabled) BaiduPlugin.getInstance().reportUpgradeEvent();

                if (kuaishouEnabled) KuaishouPlugin.getInstance().reportUpgradeRole(data.getRoleLevel());

                if (iqiyiEnabled) IqiyiPlugin.getInstance().upgradeRole(data.getRoleLevel());
                break;
            case SubmitData.TYPEID_ENTER_SERVER:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");

                ReportHelper.getInstance().submitEnterServer(data);

                if (gdtEnabled) GdtPlugin.getInstance().reportLogin();

                // Entering a server also starts the online timer.
                OnlineTimerHelper.getInstance().startTimer();
                break;
        }
    }

    public void onActivityPause(Activity activity) {
        if (kuaishouEnabled) KuaishouPlugin.getInstance().reportPause(activity);

        if (toutiaoEnabled) TouTiaoPlugin.getInstance().pause(activity);
    }

    public SubmitData getSubmitData() {
        return currentSubmitData;
    }

    /**
     * Device id and OAID are initialized first; the Iqiyi and Kuaishou inits are posted 2000 ms
     * later and read MiitPlugin.getOaid2() only then.
     */
    public final void initAdSdks(Activity activity) {
        MiitPlugin.getInstance().initDeviceId(activity);
        CnOaidPlugin.getInstance().initOaid(activity.getApplication());

        if (baiduEnabled) BaiduPlugin.getInstance().initPrivate(activity);

        // Needs a Looper on the calling thread; the runnable reads setting when it runs, not when
        // posted.
        if (iqiyiEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IqiyiPlugin.getInstance().init(activity, setting.getString("iqiyi_appId"), MiitPlugin.getInstance().getOaid2());
                }
            }, 2 * 1000);
        }

        if (kuaishouEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KuaishouPlugin.getInstance().init(activity, setting.getString("kuaishou_appId"),
                            setting.getString("kuaishou_appName"), MiitPlugin.getInstance().getOaid2());
                }
            }, 2 * 1000);
        }

        // Toutiao, UC and GDT start immediately, using the same key pairs initSdks checked before
        // setting their flags.
        if (toutiaoEnabled)
            TouTiaoPlugin.getInstance().initApplication(activity, setting.getString("toutiao_appName"),
                    setting.getString("toutiao_appId"));

        if (ucEnabled) UcPlugin.getInstance().launchApp();

        if (gdtEnabled)
            GdtPlugin.getInstance().initApplication(activity, setting.getString("gdt_userId"),
                    setting.getString("gdt_appSecretKey"));

        // Called whether or not any network is enabled.
        DataUploader.reportReportingMedia();
    }

    /**
     * With no current activity the judge step is skipped and the purchase is reported at once.
     * Otherwise payAmount must parse as a float, or Float.parseFloat throws NumberFormatException
     * before any report.
     */
    public void startPay(final String payAmount, final String sdkUid, final String roleId, final WXPayInfo info) {
        final Activity activity = WXControlCenter.currentActivity;
        if (activity == null) {
            this.handlePayResult(payAmount, sdkUid, roleId, info);
            return;
        }
        // 激活, 注册, 创建角色, 付费 上报逻辑
        DataUploader.uploadJudgeByMode(activity, "pay",
                IChannel.channel_id, sdkUid, roleId, Float.parseFloat(payAmount), new WXModifyAdCallback() {
                    @Override
                    public void onSuccess(boolean isActivate, String[] reports, Long userId) {
                        LogTools.e("DATA", String.format("%s, %s, %s", isActivate, reports!=null?reports.length:"", userId));
                        // Same dispatch as role creation, but sendRoleData gets null data; only a
                        // "pay" entry reports the purchase on success.
                        if (isActivate) {
                            for (String report : reports) {
                                switch (report) {
                                    case "act":
                                        // Uses the activity current when the reply arrives, which
                                        // may differ from the one checked at the start.
                                        initAdSdks(WXControlCenter.currentActivity);
                                        break;
                                    case "reg":
                                    case "create_role":
                                        sendRoleData(WXControlCenter.currentActivity, null);
                                        break;
                                    case "pay":
                                        // The pay report passes the original payAmount.
                                        handlePayResult(payAmount, sdkUid, roleId, info);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed judge request still reports the purchase.
                        handlePayResult(payAmount, sdkUid, roleId, info);
                    }
                });
    }

    /**
     * With data null, the Toutiao, UC and Baidu events and the GDT register still go out, while
     * the GDT role, Iqiyi, Kuaishou and push-alias calls are skipped and registerReporting
     * receives null.
     */
    public final void sendRoleData(final Activity activity, SubmitData data) {
        String id = IChannel.channel_id;
        // Empty or null name falls back to the id: id "12" with empty name reports name "12".
        String name = TextUtils.isEmpty(IChannel.channel_name)
                ? IChannel.channel_id
                : IChannel.channel_name;

        if (toutiaoEnabled) TouTiaoPlugin.getInstance().register();

        if (ucEnabled) {
            UcPlugin.getInstance().registerEvent();
            UcPlugin.getInstance().roleEvent();
        }

        if (baiduEnabled) {
            BaiduPlugin.getInstance().reportRegisterEvent();
            BaiduPlugin.getInstance().reportRoleEvent();
        }

        if (gdtEnabled) {
            GdtPlugin.getInstance().reportRegister();
            if (data != null) GdtPlugin.getInstance().reportCreateRole(data.getRoleId());
        }

        if (data != null) {
            if (iqiyiEnabled) {
                IqiyiPlugin.getInstance().register();
                IqiyiPlugin.getInstance().createRole(data.getRoleName());
            }

            if (kuaishouEnabled) {
                KuaishouPlugin.getInstance().reportRegister();
                KuaishouPlugin.getInstance().reportCreateRole(data.getRoleName());
            }
            // An empty or null sdk uid is sent as alias "0".
            PushPlugin.getInstance().addAlias(activity, "UserId", TextUtils.isEmpty(data.getSdkUid()) ? "0" : data.getSdkUid());
        }
        DataUploader.registerReporting(id, name, data);
    }

    public final void initConfig2(Context context) {
        WXControlCenter.getInstance().initConfig(context);
    }

    /**
     * Each enabled check overwrites the last, so the latest wins: jrtt over baidu over gdt over uc
     * over iqiyi over kuaishou over the media type. With gdt and baidu both enabled the result is
     * "baidu".
     */
    public String getAdType() {
        String adType = MediaPlugin.getInstance().getMediaType();
        if (kuaishouEnabled) {
            adType = "kuaishou";
        }
        if (iqiyiEnabled) {
            adType = "iqiyi";
        }
        if (ucEnabled) {
            adType = "uc";
        }
        if (gdtEnabled) {
            adType = "gdt";
        }
        if (baiduEnabled) {
            adType = "baidu";
        }
        if (toutiaoEnabled) {
            adType = "jrtt";
        }
        LogTools.i("wx_ad", "ad type: " + adType);
        return adType;
    }

    /**
     * Sends the amount string s to every enabled network, then always to MediaPlugin and
     * DataUploader.
     */
    public void handlePayResult(String s, String sdkUid, String roleId, WXPayInfo info) {
        LogTools.e("DATA", "doPayHandler ===> " + s);
        if (iqiyiEnabled) IqiyiPlugin.getInstance().pay(s);

        if (kuaishouEnabled) KuaishouPlugin.getInstance().reportPay(s);

        if (gdtEnabled) {
            // Only GDT uses these defaults: null info or an empty name gives "default", null info
            // or an empty id gives "123".
            String productName = info != null ? (!TextUtils.isEmpty(info.getProductName()) ? info.getProductName() : "default") : "default";
            String productId = info != null ? (!TextUtils.isEmpty(info.getProductId()) ? info.getProductId() : "123") : "123";
            GdtPlugin.getInstance().reportPurchase(s, productName, productId);
        }

        if (toutiaoEnabled) TouTiaoPlugin.getInstance().purchase(s);

        if (ucEnabled) UcPlugin.getInstance().payEvent(s);

        if (baiduEnabled) BaiduPlugin.getInstance().reportPayEvent(s);

        MediaPlugin.getInstance().reportPayEvent(s, info);

        // Pairs the payment with the last submitted role data, null if none was submitted.
        DataUploader.reportPurchase(getInstance().getSubmitData(), info, roleId, s);
    }

    /**
     * "0", empty or null mean disabled; any other value, such as "abc", means enabled.
     */
    public final boolean isSettingEnabled(String key, WXSetting setting) {
        return !"0".equals(setting.getString(key)) &&
                !TextUtils.isEmpty(setting.getString(key));
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from each creating one.
     */
    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (baiduEnabled) BaiduPlugin.getInstance().handlePermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts the same mode and data to both endpoints in this order, regardless of the flags.
     */
    public void reportAdvEvent(Activity activity, String mode, AdvData advData) {
        DataUploader.postAdv(mode, advData);
        DataUploader.postAdShow(mode, advData);
    }

    public String getAdSdkInfo() {
        return AdPlugin.getInstance().getSdkVersion();
    }

    /**
     * Baidu's value replaces the media plugin's when enabled.
     */
    public String getMediaParams(Context context) {
        String params = MediaPlugin.getInstance().getMediaParam(context);
        if (baiduEnabled) {
            params = BaiduPlugin.getInstance().getBaiduVid(context);
        }
        LogTools.i("wx_ad", "getMediaParams: " + params);
        return params;
    }

    /**
     * As in getAdType the last enabled network wins, Toutiao last.
     */
    public String getAdVersion() {
        String version = "";
        if (kuaishouEnabled) version = KuaishouPlugin.getInstance().getSdkVersion();

        if (iqiyiEnabled) version = IqiyiPlugin.getInstance().getSdkVersion();

        if (ucEnabled) version = UcPlugin.getInstance().getSdkVersion();

        if (gdtEnabled) version = GdtPlugin.getInstance().getSdkVersion();

        if (baiduEnabled) version = BaiduPlugin.getInstance().getSdkVersion();

        if (toutiaoEnabled) version = TouTiaoPlugin.getInstance().getSdkVersion();

        String mediaVersion = MediaPlugin.getInstance().getSdkVersion();
        // "1.2" and "3.4" give "1.2|3.4"; an empty network version gives just the media version,
        // and an empty media version leaves the network version unchanged.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(mediaVersion)) {
            version = version + "|" + mediaVersion;
        } else if (TextUtils.isEmpty(version) && !TextUtils.isEmpty(mediaVersion)) {
            version = mediaVersion;
        }
        LogTools.i("wx_ad", "ad version: " + version);
        return version;
    }

    public void setCurrentLevel(int level) {
        this.currentLevel = level;
    }

    /**
     * setting is fetched once, before initConfig2, and is not fetched again after it.
     */
    public void initSdks(final Application application) {
        setting = WXControlCenter.getInstance().getWxSetting();
        if (!setting.isSuccessful()) {
            this.initConfig2(application);
        }

        // Iqiyi, Kuaishou, Toutiao and GDT only get their flag here; their SDKs start in
        // initAdSdks.
        if (isSettingEnabled("iqiyi_appId", setting))
            iqiyiEnabled = true;

        if (isSettingEnabled("kuaishou_appName", setting) &&
                isSettingEnabled("kuaishou_appId", setting))
            kuaishouEnabled = true;

        if (isSettingEnabled("toutiao_appName", setting) &&
                isSettingEnabled("toutiao_appId", setting))
            toutiaoEnabled = true;

        if (isSettingEnabled("gdt_userId", setting) &&
                isSettingEnabled("gdt_appSecretKey", setting))
            gdtEnabled = true;

        // Share and push are initialized directly and get no flag.
        if (isSettingEnabled("share_appKey", setting) &&
                isSettingEnabled("share_appSecret", setting)) {
            SharePlugin.getInstance().init(application, setting.getString("share_appKey"),
                    setting.getString("share_appSecret"));
        }

        if (isSettingEnabled("push_pushSecret", setting))
            PushPlugin.getInstance().initApplication(application, setting.getString("push_pushSecret"));

        // UC and Baidu are initialized at application level here; initAdSdks later adds launchApp
        // and initPrivate for them.
        if (isSettingEnabled("uc_appName", setting) &&
                isSettingEnabled("uc_appId", setting)) {
            UcPlugin.getInstance().initApplication(application, setting.getString("uc_appName"), setting.getString("uc_appId"));
            ucEnabled = true;
        }

        if (isSettingEnabled("baidu_appId", setting) &&
                isSettingEnabled("baidu_appSecret", setting)) {
            BaiduPlugin.getInstance().initApplication(application, setting.getString("baidu_appId"),
                    setting.getString("baidu_appSecret"));
            baiduEnabled = true;
        }
    }

    /**
     * Judges in "act" mode with empty ids and amount 0; an "act" entry in the reply starts the ad
     * SDKs, and a failed request starts them anyway.
     */
    public void reportActivityAd(final Activity activity) {
        // 激活, 注册, 创建角色, 付费 上报逻辑
        DataUploader.uploadJudgeByMode(activity, "act",
                "", "", "", 0, new WXModifyAdCallback() {
                    @Override
                    public void onSuccess(boolean isActivate, String[] reports, Long userId) {
                        LogTools.e("DATA", String.format("%s, %s, %s", isActivate, reports!=null?reports.length:"", userId));
                        if (isActivate) {
                            for (String report : reports) {
                                switch (report) {
                                    case "act":
                                        initAdSdks(activity);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        initAdSdks(activity);
                    }
                });
    }
}
