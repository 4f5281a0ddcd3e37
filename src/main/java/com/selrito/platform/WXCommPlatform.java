/*
 * Singleton that drives app startup: init sets window cutout handling, then picks one of four
 * paths (a fixed game URL, the agreement-dialog flow, a phone-state permission request, or a
 * direct launch) and ends by handing a game URL to WXInitListener.onInitSuccess. Most paths first
 * call requestURL, which downloads a JSON config, stores its endpoints in WXConfig and SpTools,
 * and only then runs the continuation. If the first host fails it retries once on a second host,
 * and a second failure shows a dialog whose button re-runs init. Agreement state, deal version and
 * the last permission-request time persist in SPutils under SP_WX_* keys across launches. The
 * privacy-status listener is notified at most once per instance.
 */
package com.selrito.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.selrito.common.tools.SpTools;
import com.selrito.platform.callback.WXDealContentListener;
import com.selrito.platform.callback.WXDealVersionListener;
import com.selrito.platform.callback.WXInitListener;
import com.selrito.platform.callback.WXPrivacyStatusListener;
import com.selrito.platform.callback.WXSwitchBoolListener;
import com.selrito.platform.common.WXConfig;
import com.selrito.platform.common.WXHttpListener;
import com.selrito.platform.common.WXRequest;
import com.selrito.platform.plugin.WXBuglyPlugin;
import com.selrito.platform.utils.SPutils;
import com.selrito.platform.utils.SplashUtil;
import com.selrito.platform.utils.WXPermission;
import com.selrito.utils.DeviceUtils;
import com.selrito.utils.PAlertManager;
import com.selrito.utils.WXSetting;
import com.selrito.utils.WXSettingHepler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXCommPlatform {
	public static final String TXT_Permission_ERROR = "权限授权失败";
	public static final String TXT_NET_ERROR = "当前网络连接失败";
	/**
	 * Stored by init and reused by requestURL and by the retry button in showTip, which re-runs
	 * init with it.
	 */
	private Activity activity = null;
	/**
	 * requestURL and showTip read this field rather than a parameter, so their failure reports go
	 * to the listener given to the latest init.
	 */
	private WXInitListener listener = null;

	private WXPrivacyStatusListener mWXPrivacyStatusListener = null;
	/**
	 * Set the first time any privacy callback fires and never cleared, so the listener gets a
	 * single answer for the life of the singleton.
	 */
	private boolean isCallbackWXPrivacyStatusListener = false;


	/**
	 * Server deal version captured in the getDealVersion callback so that accepting either dialog
	 * can persist it; stays -1 when that request was not made.
	 */
	private int dealVersionCode = -1;

	/**
	 * Read once by init: when true, init skips the game_url shortcut and the agreement dialogs.
	 */
	private boolean mUserAgreedStatus = false;

	private WXCommPlatform() {
	}

	private static WXCommPlatform instance = null;

	/**
	 * Lazily creates the one shared instance under a class lock.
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

	public Activity getActivity() {
		return activity;
	}

	//用户是否已经同意协议
	public void setUserAgreed(boolean userAgreed) {
		mUserAgreedStatus = userAgreed;
	}

	public void init(final Activity activity, final WXInitListener listener) {
		Log.i("wx_Point", "init...");
		this.activity = activity;
		this.listener = listener;
		// Settings must be loaded here before handleSplash and getWXSetting read them.
		WXSettingHepler.getInstance().initWXSetting(activity);
		handleSplash();
		final WXSetting setting = WXSettingHepler.getInstance().getWXSetting();

		if (activity != null && setting != null) {
			Window window = activity.getWindow();
			if (window != null) {
				// Any full_screen value except "0", a null one included, lets the window draw into
				// the display cutout on API 28 and up.
				if (!"0".equals(setting.getString("full_screen"))) {
					WindowManager.LayoutParams lp = window.getAttributes();
					// android 9.0 异形屏适配
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					}
					window.setAttributes(lp);
				}
			}
		}

		if (mUserAgreedStatus) {
			// Agreed users go straight to the config download and then doLaunchAppAfterDeal, which
			// may still re-ask for phone-state permission.
			requestURL(new RequestUrlCall()
			{
				@Override
				public void call() {
					doLaunchAppAfterDeal(activity, listener);
				}
			});
			return;
		}

		// A non-empty game_url bypasses the config download, the dialogs and the permission
		// request and is reported as is.
		if (!TextUtils.isEmpty(setting.getString("game_url"))) {
			Log.i("wx_wx", "do GAME_URL...");
			listener.onInitSuccess(setting.getString("game_url"));
			return;
		}

		// Agreement flow: fetch the switch, then the deal version, then choose the first-time
		// dialog, the update dialog, or launch.
		if (!"0".equals(setting.getString("permissions_dialog"))) {
			requestURL(new RequestUrlCall(){
				@Override
				public void call() {
					WXRequest.getSwitchBool(new WXSwitchBoolListener() {

						@Override
						public void onSuccess(boolean status) {
							SPutils.getUtils(activity).putBoolean("SP_WX_XIEYI_SWITCH", status);
							WXRequest.getDealVersion(new WXDealVersionListener() {

								@Override
								public void onSuccess(int version) {
									WXCommPlatform.this.dealVersionCode = version;

									// Both values are read before the seeding below, so on a first
									// run the local version is still -1 and the update branch
									// cannot be taken.
									boolean isFirstDeal = SPutils.getUtils(activity).getBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG",false);
									int dealVersionCode = SPutils.getUtils(activity).getInt("SP_WX_DEAL_VERSION",-1);
									// Seeds switch status and version only on the very first run.
									// Example: switch on, version 3 gives status 1 and stored
									// version 3, so the first-time dialog shows; after acceptance
									// a later server version 4 exceeds 3 and shows the update
									// dialog.
									if (-1 == SPutils.getUtils(activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS",-1)){
										SPutils.getUtils(activity).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", status?1:0);
										SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", version);
									}
									// The first-time dialog depends on the switch status seen on
									// the first run, not on the current status.
									if (!isFirstDeal && 1 == SPutils.getUtils(activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS",-1)){
										//第一次弹协议
										doShowDealAlertDialog(activity, setting, listener);
									}else if (dealVersionCode!=-1 && version > dealVersionCode){
										//更新协议
										doShowUpdateDealAlertDialog(activity, setting, listener);
									}else{
										//均未弹协议
										SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", version);
										// Marks the agreement as handled so later launches never
										// show the first-time dialog.
										SPutils.getUtils(activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG",true);
										// Permission is skipped when settings loaded, permissions
										// is "0" and both app ids are empty or "0"; the NoRequest
										// launch is used because the config was already
										// downloaded.
										if (setting.isSuccessful()
												&& "0".equals(setting.getString("permissions"))
												&& (TextUtils.isEmpty(setting.getString("kuaishou_appId")) || "0".equals(setting.getString("kuaishou_appId")))
												&& (TextUtils.isEmpty(setting.getString("baidu_appId")) || "0".equals(setting.getString("baidu_appId")))
										){
											//不需要权限授权
											doLaunchAppNoRequest(activity, listener);
											return;
										}
										doLaunchAppAfterDeal(activity, listener);
									}
								}

								@Override
								public void onFailure(String error) {
									// Either request failing stops init with a retry tip and
									// TXT_NET_ERROR.
									showTip(activity);
									if (listener != null) {
										listener.onInitFailure(TXT_NET_ERROR);
									}
								}
							});
						}

						@Override
						public void onFailure(String error) {
							showTip(activity);
							if (listener != null) {
								listener.onInitFailure(TXT_NET_ERROR);
							}
						}
					});
				}
			});
			return;
		}

		// Same skip test as in the agreement flow, but doLaunchApp downloads the config because no
		// earlier step on this path did.
		if (setting.isSuccessful()
				&& "0".equals(setting.getString("permissions"))
				&& (TextUtils.isEmpty(setting.getString("kuaishou_appId")) || "0".equals(setting.getString("kuaishou_appId")))
				&& (TextUtils.isEmpty(setting.getString("baidu_appId")) || "0".equals(setting.getString("baidu_appId")))
		) {
			//不需要权限授权
			doLaunchApp(activity, listener);
			return;
		}
		WXPermission.getInstance().requestPermission(activity, new WXPermission.PermissionGrant() {

			@Override
			public void onPermissionRefuse() {
				// On API 29 and up a refused phone-state permission still launches; older versions
				// stop with TXT_Permission_ERROR.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					doLaunchApp(activity, listener);
				} else {
					if (listener != null) {
						listener.onInitFailure(TXT_Permission_ERROR);
					}
				}
			}

			@Override
			public void onPermissionGranted() {
				doLaunchApp(activity, listener);
			}
		}, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Shows the splash with time and color from settings; its onFinished callback is empty, so
	 * init does not wait on it.
	 */
	private void handleSplash() {
		WXSetting setting = WXSettingHepler.getInstance().getWXSetting();
		SplashUtil.channelSplash(activity, setting.getInt("time"), setting.getString("color"), new SplashUtil.Splash() {
					@Override
					public void onFinished() {
					}
				}
		);

	}

	/**
	 * Re-asks for phone-state permission only when 48 hours have passed since the stored request
	 * time; every outcome ends in doLaunchAppNoRequest, so callers must already have downloaded
	 * the config.
	 */
	private void doLaunchAppAfterDeal(final Activity activity, final WXInitListener listener) {
		String permissionRefuseTime = SPutils.getUtils(activity).getString("SP_WX_PERMISSION_TIME_PHONE","0");
		long permissionRefuseTimeLong = 0;
		try {
			// A non-numeric value leaves 0, which counts as long ago; the default "0" therefore
			// makes a first run eligible.
			permissionRefuseTimeLong = Long.parseLong(permissionRefuseTime);
		}catch (Exception e){
		}
		// 2*24*60*60*1000 is 172,800,000 ms and fits in int. Example: stored time T and now T plus
		// one day fails the test, so no prompt; an empty stored string also fails via isEmpty.
		if (!TextUtils.isEmpty(permissionRefuseTime) && permissionRefuseTimeLong+2*24*60*60*1000 <= System.currentTimeMillis()){
			if (!WXPermission.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
				// Stamped before asking, so the next prompt waits another 48 hours even if no
				// result arrives.
				SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", ""+System.currentTimeMillis());
				WXPermission.getInstance().requestPermission(activity, new WXPermission.PermissionGrant() {
					@Override
					public void onPermissionRefuse() {
						SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", ""+System.currentTimeMillis());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							doLaunchAppNoRequest(activity, listener);
						} else {
							doLaunchAppNoRequest(activity, listener);
						}
					}
					@Override
					public void onPermissionGranted() {
						doLaunchAppNoRequest(activity, listener);
					}
				}, Manifest.permission.READ_PHONE_STATE);
			}else{
				doLaunchAppNoRequest(activity, listener);
			}
		}else{
			doLaunchAppNoRequest(activity, listener);
		}
	}

	/**
	 * A loading view covers the fetch of the agreement texts into PAlertManager's static fields;
	 * on failure the dialog still shows with whatever those fields already hold.
	 */
	private void doShowDealAlertDialog(final Activity activity, final WXSetting setting, final WXInitListener listener) {
		final PAlertManager pAlertManager = new PAlertManager();
		pAlertManager.showLoadingView(activity, "");

		WXRequest.getDealContent(new WXDealContentListener() {
			@Override
			public void onSuccess(String userDeal, String priDeal) {
				pAlertManager.dissmissLoadingView();
				PAlertManager.firstDealContent = userDeal;
				PAlertManager.secondaryDealContent = priDeal;
				doShowDealAlertDialogFromEdit(activity, setting, listener);
			}
			@Override
			public void onFailure(String error) {
				pAlertManager.dissmissLoadingView();
				doShowDealAlertDialogFromEdit(activity, setting, listener);
			}
		});
	}

	private void doShowDealAlertDialogFromEdit(final Activity activity, final WXSetting setting, final WXInitListener listener) {
		// Accept stores agreement, deal version, the first-dialog flag and a permission time, then
		// launches; decline reports false, finishes the activity and kills the process.
		PAlertManager.showDealAlertDialog(activity, setting.getString("deal_private"), setting.getString("deal_user"), new PAlertManager.OnWxAlertDialogClickListener() {
			@Override
			public void onClickRightBtn() {
				if (WXCommPlatform.this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
					isCallbackWXPrivacyStatusListener = true;
					WXCommPlatform.this.mWXPrivacyStatusListener.onPrivacyStatusCallback(true);
				}

				SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
				SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersionCode);
				SPutils.getUtils(activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);
				// This stamp stops doLaunchAppAfterDeal from re-prompting within 48 hours of
				// acceptance.
				SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", ""+System.currentTimeMillis());
				if (setting.isSuccessful()
						&& "0".equals(setting.getString("permissions"))
						&& (TextUtils.isEmpty(setting.getString("kuaishou_appId")) || "0".equals(setting.getString("kuaishou_appId")))
						&& (TextUtils.isEmpty(setting.getString("baidu_appId")) || "0".equals(setting.getString("baidu_appId")))
				){
					//不需要权限授权
					doLaunchAppNoRequest(activity, listener);
					return;
				}
				WXPermission.getInstance().requestPermission(activity, new WXPermission.PermissionGrant() {
					@Override
					public void onPermissionRefuse() {
						SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", ""+System.currentTimeMillis());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							doLaunchAppNoRequest(activity, listener);
						} else {
							doLaunchAppNoRequest(activity, listener);
						}
					}
					@Override
					public void onPermissionGranted() {
						doLaunchAppNoRequest(activity, listener);
					}
				}, Manifest.permission.READ_PHONE_STATE);
			}

			@Override
			public void onClickLeftBtn() {
				if (WXCommPlatform.this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
					isCallbackWXPrivacyStatusListener = true;
					WXCommPlatform.this.mWXPrivacyStatusListener.onPrivacyStatusCallback(false);
				}
				activity.finish();
				// The process is killed right after finish, so nothing after this callback runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	private void doShowUpdateDealAlertDialog(final Activity activity, final WXSetting setting, final WXInitListener listener) {
		// Accept clears SP_WX_CHECK_SELF and SP_WX_ONEKEY_USERD, stores the new version and goes
		// through doLaunchAppAfterDeal, so the 48-hour re-prompt rule applies; decline exits like
		// the first-time dialog.
		PAlertManager.showUpdateDealAlertDialog(activity, setting.getString("deal_private"), setting.getString("deal_user"), new PAlertManager.OnWxAlertDialogClickListener() {
			@Override
			public void onClickRightBtn() {
				if (WXCommPlatform.this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
					isCallbackWXPrivacyStatusListener = true;
					WXCommPlatform.this.mWXPrivacyStatusListener.onPrivacyStatusCallback(true);
				}

				SPutils.getUtils(activity).putBoolean("SP_WX_CHECK_SELF", false);
				SPutils.getUtils(activity).putBoolean("SP_WX_ONEKEY_USERD", false);
				SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
				SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersionCode);
				doLaunchAppAfterDeal(activity, listener);
			}

			@Override
			public void onClickLeftBtn() {
				if (WXCommPlatform.this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
					isCallbackWXPrivacyStatusListener = true;
					WXCommPlatform.this.mWXPrivacyStatusListener.onPrivacyStatusCallback(false);
				}

				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/**
	 * 启动应用
	 */
	private void doLaunchApp(final Activity activity, final WXInitListener listener) {
		if (this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
			isCallbackWXPrivacyStatusListener = true;
			this.mWXPrivacyStatusListener.onPrivacyStatusCallback(true);
		}

		// Downloads the config first because callers of doLaunchApp reach it without an earlier
		// download.
		requestURL(new RequestUrlCall()
		{
			@Override
			public void call() {
				onDoInit(activity, listener);
			}
		});
	}

	/**
	 * For paths where requestURL already ran, so it calls onDoInit directly.
	 */
	private void doLaunchAppNoRequest(final Activity activity, final WXInitListener listener) {
		if (this.mWXPrivacyStatusListener!=null && !isCallbackWXPrivacyStatusListener) {
			isCallbackWXPrivacyStatusListener = true;
			this.mWXPrivacyStatusListener.onPrivacyStatusCallback(true);
		}
		onDoInit(activity, listener);
	}

	public void setPrivacyStatusListener(final WXPrivacyStatusListener listener) {
		this.mWXPrivacyStatusListener = listener;
	}

	private void requestURL(RequestUrlCall call) {
		// Starts at the primary host; the two-argument overload retries on the secondary.
		requestURL(call, "https://cdn-a.example/");
	}

	private void requestURL(final RequestUrlCall call, final String url) {
		// The file name is the play800_aid setting plus ".txt"; e.g. aid "7" fetches host +
		// "7.txt".
		String temp = url + WXSettingHepler.getInstance().initWXSetting(activity).getString("play800_aid") + ".txt";
		if (!TextUtils.isEmpty(temp)) {
			WXRequest.onRequestUrl(activity, temp, new WXHttpListener() {

				@Override
				public void onResponseSucceed(String paramString) {
					try {
						// Expects a url_address object holding all five keys; any missing key
						// throws JSONException and is reported as a network failure.
						JSONObject obj = new JSONObject(paramString).getJSONObject("url_address");
						String url = obj.getString("platform_url");
						String game_url = obj.getString("rg_url");
						String data_url = obj.getString("data_url");
						String center_url = obj.getString("platform_url");
						String fcm_url = obj.getString("fcm_url");

						// HOST and CENTER both take platform_url, and PAY takes rg_url.
						WXConfig.HOST = url;
						WXConfig.CENTER = center_url;
						WXConfig.DATA = data_url;
						WXConfig.PAY = game_url;

						Map<String, String> map = new HashMap<>();
						// Both platform_url and general_url hold the platform_url value; onDoInit
						// later reads rg_url from here.
						map.put("platform_url", center_url);
						map.put("general_url", url);
						map.put("rg_url", game_url);
						map.put("data_url", data_url);
						map.put("fcm_url", fcm_url);
						SpTools.getInstance().init(activity);
						SpTools.getInstance().putAll(map);

						// The continuation runs only after the endpoints are stored, so later
						// steps can read them.
						call.call();
					} catch (JSONException e) {
						e.printStackTrace();
						showTip(activity);
						if (listener != null) {
							listener.onInitFailure(TXT_NET_ERROR);
						}
					}
				}

				@Override
				public void onResponseFailure() {
					// Only a failure on the primary host retries; a failure on the secondary shows
					// the tip and reports TXT_NET_ERROR.
					if (url.equals("https://cdn-a.example/")) {
						requestURL(call, "https://cdn-b.example/files/");
					} else {
						showTip(activity);
						if (listener != null) {
							listener.onInitFailure(TXT_NET_ERROR);
						}
					}
				}
			});
		} else {
			if (listener != null) {
				listener.onInitFailure("WXApplication config error");
			}
		}
	}

	/**
	 * The OK button re-runs init with the stored activity and listener, restarting the whole flow,
	 * splash included.
	 */
	private void showTip(Activity activity) {
		PAlertManager.showMessageOK(activity, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {
			@Override
			public void onClick() {
				if (WXCommPlatform.this.listener != null && WXCommPlatform.this.activity != null) {
					init(WXCommPlatform.this.activity, listener);
				}
			}
		});
	}

	/**
	 * Last step of every launch path: starts the ad plugin, then builds and reports the game URL.
	 */
	private void onDoInit(final Activity activity, final WXInitListener listener) {
		WXSetting setting = WXSettingHepler.getInstance().getWXSetting();

		String bugly = "";
		if (!TextUtils.isEmpty(bugly)) {
			WXBuglyPlugin.getInstance().init(activity, bugly);
		}

		// 头条初始化
		WXInterfaceAd.getInstance().onCreateActivity(activity);
		if (listener != null) {
			String device = DeviceUtils.getDeviceId(activity);
			if (!TextUtils.isEmpty(setting.getString("game_url"))) {
				listener.onInitSuccess(setting.getString("game_url"));
				return;
			}
			// base_game_url wins, else rg_url from the downloaded config. Example: base B, site s,
			// aid 7, device d gives B/hN?site=s&aid=7&device=d.
			String game_url = TextUtils.isEmpty(setting.getString("base_game_url")) ? SpTools.getInstance().getString("rg_url") : setting.getString("base_game_url");
			game_url += "/hN?site=" + setting.getString("site") + "&aid=" + setting.getString("play800_aid") + "&device=" + device;
			listener.onInitSuccess(game_url);
		}
	}

	/**
	 * 游戏加载完成
	 */
	public void onGameLoaded(Activity activity) {
		// The flag is written only the first time, so the log line appears once per install.
		if (SPutils.getUtils(activity).getInt("GAME_LOADED", 0) == 0) {
			Log.i("wx_Point", "onGameLoaded...");
			SPutils.getUtils(activity).putInt("GAME_LOADED", 1);
		}
	}

	/**
	 * Lifecycle calls are only forwarded to the ad helper.
	 */
	public void onResume(Activity activity) {
		WXInterfaceAd.getInstance().onResume(activity);
	}

	public void onPause(Activity activity) {
		WXInterfaceAd.getInstance().onPause(activity);
	}

	public void onDestroy(Activity activity) {
		WXInterfaceAd.getInstance().onDestroy(activity);
	}

	/**
	 * Results pass straight to WXPermission, which issued the requests made in this class.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		WXPermission.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		WXPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	/**
	 * Continuation that requestURL runs once the endpoints are stored.
	 */
	private interface RequestUrlCall {
		void call();
	}
}
