/*
 * Sits between the game and two lower layers, the channel plugin kept in the static channel field
 * and the WXSDK singleton, and its own onX callbacks forward each result to the listener the game
 * registered for that action. Entry points such as login, pay, logout and exit store the activity
 * and the game listener before calling down, so results reach whoever asked last. Shared state is
 * split between static fields (channel, wxSetting, currentActivity) and the singleton instance.
 * initConfig must run before onCreate, which reads wxSetting directly, and init() must run before
 * init(Activity, ...) or the channel is never initialised. Repeated taps are gated by isCanClick,
 * a two-second window, and by isCanClickP, which stays false while an order is pending.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.data.DataUploader;
import com.wx.plugin.action.SharePlugin;
import com.wx.p.helper.ConfigLoader;
import com.wx.p.helper.OnlineTimerHelper;
import com.wx.p.helper.SplashHelper;
import com.wx.report.AdController;
import com.wx.platform.abs.IChannel;
import com.wx.platform.abs.IPlugin;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.NavigationBarUtil;
import com.wx.sdk.utils.PAlertManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务管控中心
 */
public class WXControlCenter implements WXInitListener, WXLoginListener,
		WXPayListener, WXSwitchListener, WXExitListener, WXLogoutListener, WXAccountListener {
	private static final String TAG = "WXControlCenter";
	public static WXControlCenter instance;
	/**
	 * Set true by onChannelLogin inside login; switchAccount reads it to choose between the
	 * channel's own switch and an SDK logout followed by auto-login.
	 */
	public boolean channelLoggedIn = false;

	/**
	 * 获取实例
	 *
	 * @return WXControlCenter
	 */
	public static WXControlCenter getInstance() {
		// Double-checked: the outer test skips the class lock once the instance exists, and the
		// inner test stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (WXControlCenter.class) {
				if (instance == null) {
					instance = new WXControlCenter();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化-生命周期
	 */
	public void init() {
		// The channel is fetched only once; later calls keep the static instance already stored.
		if (channel == null) {
			channel = IChannel.getInstance();
		}
	}

	/**
	 * 初始化-SDK业务逻辑
	 *
	 * @param activity activity
	 * @param listener WXInitListener
	 */
	public void init(Activity activity, WXInitListener listener) {
		// Returning here leaves currentActivity and initListener as they were.
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		currentActivity = activity;
		initListener = listener;
		WXSetting wxSetting = getWxSetting();
		// p_dialog为1时显示【P】；否则渠道为116或p_dialog为0时隐藏，其余均显示
		if ("1".equals(wxSetting.getString("p_dialog"))
				|| (!"116".equals(wxSetting.getChannelId())
					&& !"0".equals(wxSetting.getString("p_dialog")))) {
			// Only ever set to true, so a later init with other settings leaves it on; pay reads
			// it to decide whether to show a loading view while the order is created.
			mPDialogStatus = true;
		}

		// Without a channel, this call only stores the activity, the listener and the dialog flag.
		if (channel != null) {
			LogTools.e(TAG, "init");
			channel.init(activity, wxSetting);
			AdController.getInstance().scheduleFlush();
		}
	}

	public boolean isAdChannel(WXSetting wxSetting){
		if (("0".equals(wxSetting.getString("toutiao_appId"))||TextUtils.isEmpty(wxSetting.getString("toutiao_appId")))
				&&("0".equals(wxSetting.getString("gdt_userId"))||TextUtils.isEmpty(wxSetting.getString("gdt_userId")))
				&&("0".equals(wxSetting.getString("uc_appId"))||TextUtils.isEmpty(wxSetting.getString("uc_appId")))
				&&("0".equals(wxSetting.getString("baidu_appId"))||TextUtils.isEmpty(wxSetting.getString("baidu_appId")))
				&&("0".equals(wxSetting.getString("kuaishou_appId"))||TextUtils.isEmpty(wxSetting.getString("kuaishou_appId")))
				&&!"0".equals(wxSetting.getString("iqiyi_appId"))){
			TextUtils.isEmpty(wxSetting.getString("iqiyi_appId"));
		}
		return false;
	}


    /**
     * 获取计费信息
     *
     * @return WXPayInfo
     */
    public WXPayInfo getPayInfo() {
    	return payInfo;
    }

	/**
	 * Replaces the static setting that every reader shares, including the direct field reads in
	 * onCreate, onExitSuccess and onTimeOver.
	 */
	public void setWxSetting(WXSetting setting){
		LogTools.e(TAG, "set "+"WXSetting");
		wxSetting =setting;
	}

    /**
     * 获取SDK基本信息
     *
     * @return WXSetting
     */
	public WXSetting getWxSetting() {
		// Never returns null: when no setting is stored, a fresh empty WXSetting is built on each
		// call, so callers can read keys without a null check, but nothing written to that
		// fallback is kept.
		if (wxSetting != null){
			return wxSetting;
		}else{
			LogTools.e(TAG, "初始化失败,检查WXApplication配置");
		}
		return new WXSetting();
	}

	/**
	 * 登录
	 *
	 * @param activity activity
	 * @param listener WXLoginListener
	 */
	public void login(final Activity activity, WXLoginListener listener) {
		LogTools.e(TAG, "login");
		LogTools.e(TAG, "isCanClick:" + isCanClick);
		// Taps within two seconds of the last login, pay or bind are dropped silently; the block
		// is started before the activity check, so a call with a null activity still starts the
		// two-second window.
		if (!isCanClick) {
			return;
		}
		blockClicksBriefly();
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		currentActivity = activity;
		this.loginListener = listener;
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		// The SDK listener is set before WXSDK.login so the SDK's results have somewhere to go;
		// the anonymous class captures this call's activity.
		WXSDK.getInstance().setLoginListener(new PLoginListener() {
			@Override
			public void onChannelLogin() {
				// Marks the session as channel-driven, then runs the anti-addiction login and the
				// channel login, in that order, on the UI thread.
				channelLoggedIn = true;
				if (channel != null) {
					runOnUiThread(activity, new Runnable() {
						@Override
						public void run() {
							WXAntiadditionHelper.getInstance().login(activity);
							channel.login(activity);
						}
					});
				}
			}

			@Override
			public void onLoginSuccess(UserEntity userEntity) {

				// uid, account and session id go to the channel both as arguments and in the
				// params map; a null user counts as a failure with a fixed message.
				if (userEntity != null) {
					Map<String, String> params = new HashMap<>();
					params.put("uid", userEntity.getUid());
					params.put("userName", userEntity.getAccount());
					params.put("sessionid", userEntity.getSessionid());
					onWxLogin(userEntity.getUid(), userEntity.getAccount(),
							userEntity.getSessionid(), params);
				} else {
					onLoginFailure("登录失败");
				}
			}

			@Override
			public void onLoginFailure(String errMsg) {
				// Qualified with WXControlCenter.this because the anonymous class has an
				// onLoginFailure of the same signature; the outer one routes to the switch or
				// login listener.
				WXControlCenter.this.onLoginFailure(errMsg);
			}
		});
		WXSDK.getInstance().login();
	}

	/**
	 * 切换账号
	 * @param activity activity
	 * @param listener WXSwitchListener
	 */
	@Deprecated
	public void switchAccount(Activity activity,
			WXSwitchListener listener) {
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		LogTools.e(TAG, "switchAccount");
		currentActivity = activity;
		switchListener = listener;
		// switchPending makes the next onLoginSuccess or onLoginFailure go to the switch listener
		// once instead of the login listener. It is set before the channel check, so it stays
		// pending when there is no channel.
		switchPending = true;
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		runOnUiThread(activity, new Runnable() {
			@Override
			public void run() {
				// A channel-logged-in session switches through the channel; otherwise the SDK
				// session is logged out and auto-logged in again.
				if (channelLoggedIn) {
					channel.switchAccount(activity);
				} else {
					WXSDK.getInstance().logout();
					WXSDK.getInstance().autoLogin();
				}
			}
		});
	}

	/**
	 * 注销
	 *
	 * @param activity activity
	 * @param listener WXLogoutListener
	 */
	public void logout(final Activity activity,
			WXLogoutListener listener) {
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		LogTools.e(TAG, "logout");
		currentActivity = activity;
		this.logoutListener = listener;
		// The SDK logout runs at once on the calling thread, while the channel logout is posted to
		// the UI thread. The stored listener is what onLogoutSuccess and onLogoutFailure forward
		// to.
		WXSDK.getInstance().logout();
		runOnUiThread(activity, new Runnable() {
			@Override
			public void run() {
				channel.logout(activity);
			}
		});
	}

    /**
     * 退出
     *
     * @param activity activity
     * @param listener WXExitListener
     */
    public void exit(final Activity activity, WXExitListener listener) {
    	if (activity == null) {
    		LogTools.e(TAG, "current activity may be null");
    		return;
    	}
    	LogTools.e(TAG, "exit");
    	currentActivity = activity;
		exitListener = listener;
    	if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
    	// The channel exit is posted to the UI thread, while WXSDK.exit below runs at once, so the
    	// SDK exit can start before the channel's.
    	runOnUiThread(activity, new Runnable() {
			@Override
			public void run() {
				channel.exit(activity);
			}
		});
    	WXSDK.getInstance().exit();
    }

    /**
     * 调起支付
     *
     * @param activity activity
     * @param info     WXPayInfo
     * @param listener WXPayListener
     */
	public void pay(final Activity activity, WXPayInfo info,
			WXPayListener listener) {
		LogTools.e(TAG, "pay");
		LogTools.e(TAG, "isCanClick:" + isCanClick + "," + WXControlCenter.this.isCanClickP);
		// isCanClick is the two-second tap window, and isCanClickP stays false from the order
		// request until PayOrderCallback gets a reply. A blocked call reports a frequency failure
		// only when both info and listener are non-null, and it does not restart the window.
		if (!isCanClick || !isCanClickP) {
			if(info!=null && listener!=null){
				listener.onPayFailure("操作太频繁", info.getOrderId());
			}
			return;
		}
		blockClicksBriefly();
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		currentActivity = activity;
		payListener = listener;
		// Kept on the instance because PayOrderCallback and its helpers read the order id, product
		// name and price from center.payInfo rather than from the call arguments; isCanClickP
		// keeps a second pay from replacing it until the first order is answered.
		payInfo = info;
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		// An empty channel_id is treated as not logged in, and no order is created.
		if (TextUtils.isEmpty(IChannel.channel_id)) {
			listener.onPayFailure("登录失败,请重新登录", payInfo.getOrderId());
			return;
		}
		// PayOrderCallback closes this view when the order reply arrives, whether it is a success
		// or a failure.
		if (mPDialogStatus){
			if (alertManager == null) {
	    		alertManager = new PAlertManager();
			}
			alertManager.showLoadingView(activity, "加载中...");
		}
		// Cleared before the order request so that a tap during the request is refused; both
		// PayOrderCallback replies set it back to true.
		WXControlCenter.this.isCanClickP = false;
		DataUploader.createOrder(IChannel.channel_id,
				IChannel.channel_name, payInfo, new PayOrderCallback(
						WXControlCenter.this, activity, listener));

		// The pay-handler query goes out right after the order request, without waiting for its
		// reply.
		if (channel != null) {
			channel.queryPayHandler();
		}
	}

	/**
	 * 用户信息提交
	 * @param activity activity
	 * @param data     SubmitData
	 */
	public void submitRoleData(final Activity activity, SubmitData data) {
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		IPlugin channel = getChannel();
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		// The channel gets the data before sdkUid and sdkName are filled in, and AdController gets
		// it after; sdkName falls back to the channel id when the channel name is empty.
		channel.submitRoleData(activity, data);
		data.setSdkUid(IChannel.channel_id);
		data.setSdkName(TextUtils.isEmpty(IChannel.channel_name) ? IChannel.channel_id : IChannel.channel_name);
		AdController.getInstance().submitRoleData(activity, data);
		// The SDK receives only the role id, name and level and the zone id and name, copied into
		// its own RoleData.
		RoleData roleData = new RoleData();
		roleData.setRoleId(data.getRoleId());
		roleData.setRoleName(data.getRoleName());
		roleData.setRoleLevel(data.getRoleLevel());
		roleData.setZoneId(data.getZoneId());
		roleData.setZoneName(data.getZoneName());
		WXSDK.getInstance().submitRoleData(roleData);
		// Entering a server also triggers a pay-handler query on the channel.
		if (data.getTypeId() == SubmitData.TYPEID_ENTER_SERVER) {
			getChannel().queryPayHandler();
		}
	}


	/**
	 * 二次鉴权：用户再次登入
	 * @param authenticateCallListener 鉴权回调
	 */
	public void authenticate(final WXAuthenticateCallListener authenticateCallListener){
	 	// Needs currentActivity from an earlier call such as init or login, even though the
	 	// activity is not passed on; a null listener also returns at once.
	 	if(currentActivity == null || authenticateCallListener == null){
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		LogTools.e(TAG,"authenticate");
	 	WXSDK.getInstance().authenticate(new PAuthenticationCallListener() {
			@Override
			public void onAuthenticationSucceed(String ticket) {
				authenticateCallListener.onAuthenticationSucceed(ticket);
			}

			@Override
			public void onAuthenticationCancel() {
				authenticateCallListener.onAuthenticationCancel();
			}
		});

	}


	/**
	 * 绑定手机
	 * @param activity 发起绑定功能activity实例
	 * @param bindCallListener 结果回调接口
	 */
	public void bind(Activity activity, final WXBindCallListener bindCallListener) {
		LogTools.e(TAG, "bind");
		LogTools.e(TAG, "isCanClick:" + isCanClick);
		// Shares the two-second tap window with login and pay.
		if (!isCanClick) {
			return ;
		}
		blockClicksBriefly();
		if (currentActivity == null) {
			LogTools.e(TAG, "current activity may be null");
			return ;
		}
		currentActivity = activity;
		WXSDK.getInstance().bindingMobile(new PBindCallListener() {
			@Override
			public void onBindSucceed(String bindPhoneNum) {
				bindCallListener.onBindSucceed(bindPhoneNum);
			}

			@Override
			public void onBindFailure(String errorMsg) {
				bindCallListener.onBindFailure(errorMsg);
			}
		});
	}

	/**
	 *游戏主动查询手机绑定状态
	 *@param queryListener 查询结果回调接口
	 */
	public void queryBindingStatus(final WXQueryBindingStatusListener queryListener) {
		LogTools.e(TAG, "queryBindingStatus...");
		WXSDK.getInstance().queryBindingStatus(new PQueryBindingPhoneStatusListener() {
			@Override
			public void onSucceed(boolean isBinding) {
				// A null listener is allowed, and the result is then dropped.
				if(null != queryListener){
					queryListener.onSucceed(isBinding);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				if(null != queryListener){
					queryListener.onFailure(errorMsg);

				}
			}
		});
	}

	/**
	 *打开客服中心
	 */
	public void openCustomerService(Activity activity){
		WXSDK.getInstance().openCustomerService(activity);
	}
	/**
	 * 调起分享功能
	 * 
	 * @param activity
	 */
	public void share(Activity activity, String title, String titleUrl,
			String text, String imageUrl, String url,
			WXShareListener shareListener) {
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		LogTools.e(TAG, "share");
		SharePlugin.getInstance().showShare(activity, title, titleUrl, text,
				imageUrl, url, shareListener);
	}

	/**
	 * 广告激活
	 *
	 * @param activity activity
	 * @param advData  AdvData
	 */
	public void postAdv(Activity activity, AdvData advData) {
		if (advData == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		Log.i("wx_" + TAG, "postAdv AdvData: " + advData.toString());
		if (activity == null) {
			LogTools.e(TAG, "current activity may be null");
			return;
		}
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		// The event is reported under the channel id; the channel object is only checked for
		// existence.
		AdController.getInstance().reportAdvEvent(activity, IChannel.channel_id, advData);
	}

	/**
	 * SDK登录成功后交给渠道处理
	 */
	public void onWxLogin(String uid, String userName, String token,
			Map<String, String> extraData) {
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		// Hands the SDK-authenticated uid, account and session token to the channel; this is the
		// path by which an SDK login reaches the channel.
		channel.onWxLogin(uid, userName, token, extraData);
	}

	/**
	 * 角色登录
	 */
	@Deprecated
	public void onLoginLow(String uid, String userName,
			Map<String, String> extraData, WXUserCallBackListener listener) {
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		channel.onLoginLow(uid, userName, extraData, listener);
	}

	/**
	 * 用户注册/登录
	 */
	public void onLoginNew(String companyId, String userName,
			Map<String, String> extraData, WXUserCallBackListener listener) {
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		channel.onLoginNew(companyId, userName, extraData, listener);
	}

	/**
	 * 用户检验
	 */
	public void onLoginNew2(String companyId, String userId, String userName,
			Map<String, String> extraData, WXUserCallBackListener listener) {
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		channel.onLoginNew2(companyId, userId, userName, extraData, listener);
	}

	/**
	 * 用户注册/登录2
	 */
	public void onLoginNew3(String companyId, String userId, String userName,
			String password, Map<String, String> extraData,
			WXUserCallBackListener listener) {
		if (channel == null) {
			LogTools.e(TAG, "iChannel==null");
			return;
		}
		channel.onLoginNew3(companyId, userId, userName, password, extraData,
				listener);
	}

	/**
	 * 配置文件加载
	 */
	public void initConfig(Context mainContext) {
        // Fills the static setting that onCreate reads without a null check, so this must run
        // first; calling getString on a null wxSetting throws NullPointerException.
        wxSetting = ConfigLoader.getInstance().loadSettings(mainContext);
		LogTools.e(TAG, "initConfig ");
		SpTools.getInstance().init(mainContext);
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onCreate(Activity activity) {
		LogTools.e(TAG, "version: 7.3.43 AD策略 iaa2");
		// Unless inactive_bf_init is "1", the launch is reported as finished here.
		if(!"1".equals(wxSetting.getString("inactive_bf_init"))){
			DataUploader.finishLaunch(activity);
		}
		// When init_dialog is "1", a loading view opens here and stays until
		// dismissInitLoadingView runs on channel init success or failure. It uses the same
		// alertManager as pay's loading view.
		if ("1".equals(wxSetting.getString("init_dialog"))) {
			if (alertManager == null) {
				alertManager = new PAlertManager();
			}
			alertManager.showLoadingView(activity, "");
		}
		if (activityListener != null) {
			LogTools.e(TAG, "onCreate");
			activityListener.onCreate(activity);
		}
		if (activity != null) {
			Window window = activity.getWindow();
			if (window != null) {
				if ("1".equals(getWxSetting().getString("full_screen"))) {
					WindowManager.LayoutParams lp =window.getAttributes();
					// layoutInDisplayCutoutMode exists from API 28; on older versions the
					// attributes are written back unchanged.
					if (android.os.Build.VERSION.SDK_INT >= 28) {
						lp.layoutInDisplayCutoutMode =
								WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					}
					window.setAttributes(lp);
				}
				if ("1".equals(getWxSetting().getString("hide_navbar"))) {
					NavigationBarUtil.hideNavigationBar(window);
				}
			}
		}
		// The splash duration and colour come from the time and color keys; its finish callback
		// does nothing.
		SplashHelper.show(activity,wxSetting.getInt("time"),wxSetting.getString("color"), new SplashHelper.SplashCallback() {
			@Override
			public void onFinish() {
			}
		});
		AdController.getInstance().onActivityCreate(activity);
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onDestroy(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onDestroy");
			activityListener.onDestroy(activity);
		}
		AdController.getInstance().onActivityStart(activity);
		WXSDK.getInstance().onDestroy();
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onNewIntent(Activity activity, Intent intent) {
		if (activityListener != null) {
			LogTools.e(TAG, "onNewIntent");
			activityListener.onNewIntent(activity, intent);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onPause(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onPause");
			activityListener.onPause(activity);
		}
		AdController.getInstance().onActivityPause(activity);
		WXSDK.getInstance().onPause();
		// Online-time counting pauses with the activity and resumes in onResume.
		OnlineTimerHelper.getInstance().pause();
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onResume(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onResume");
			activityListener.onResume(activity);
		}
		AdController.getInstance().onActivityResume(activity);
		WXSDK.getInstance().onResume();
		OnlineTimerHelper.getInstance().resume();
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onStart(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onStart");
			activityListener.onStart(activity);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onStop(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onStop");
			activityListener.onStop(activity);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onRestoreInstanceState(Activity activity, Bundle savedState) {
		if (activityListener != null) {
			LogTools.e(TAG, "onRestoreInstanceState");
			activityListener.onRestoreInstanceState(activity, savedState);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		if (activityListener != null) {
			LogTools.e(TAG, "onSaveInstanceState");
			activityListener.onSaveInstanceState(activity, outState);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onConfigurationChanged(Activity activity, Configuration config) {
		if (activityListener != null) {
			LogTools.e(TAG, "onConfigurationChanged");
			activityListener.onConfigurationChanged(activity, config);
		}
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (activityListener != null) {
			LogTools.e(TAG, "onActivityResult");
			activityListener.onActivityResult(activity, requestCode, resultCode,
					data);
		}
		WXSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityListener != null) {
			LogTools.e(TAG, "onRequestPermissionsResult");
			activityListener.onRequestPermissionsResult(activity, requestCode,
					permissions, grantResults);
		}
		WXSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		AdController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	/**
	 * 将activity交给SDK运行管理
	 */
	public void onRestart(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onRestart");
			activityListener.onRestart(activity);
		}
	}

	/**
	 * 将launch交给SDK运行管理
	 */
	public void onLauncher(Activity activity) {
		// Only records the launch activity as current; login() and the SDK init in onInitSuccess
		// later use it.
		currentActivity = activity;
	}

	/**
	 * 将launch交给SDK运行管理
	 */
	public void onLaunchCreate(Activity activity) {
		if (activityListener != null) {
			LogTools.e(TAG, "onLaunchCreate");
			// The listener sees create first and then the launch intent as a new intent.
			activityListener.onCreate(activity);
			activityListener.onNewIntent(activity, activity.getIntent());
		}
	}

	/**
	 * 将launch交给SDK运行管理
	 */
	public void onLaunchApp(Activity activity) {
		AdController.getInstance().reportActivityAd(activity);
		WXSDK.getInstance().setPlayerEventListener(new PPlayerEventListener() {
			@Override
			public void onEventCallback(int event, String playerName, String roleName) {
				// Only event 1 is uploaded as a registration; other event codes are ignored.
				if (event == 1) {
					DataUploader.register(playerName, roleName);
				}
			}
		});
	}

	/**
	 * 登录回调，登录成功
	 */
	@Override
	public void onLoginSuccess(WXUser user) {
		// A pending switch takes priority: the flag clears and the switch listener gets the user,
		// while the login listener, the float tool and the timer cancel are all skipped.
		if (switchListener != null && switchPending) {
			switchPending = false;
			switchListener.onSwitchSuccess(user);
			return;
		}
		// The user name is kept only when a login listener is set; the float tool is shown after
		// the game has been told.
		if (loginListener != null) {
			userName=user.getName();
			loginListener.onLoginSuccess(user);
			WXSDK.getInstance().showFloatTool();
		}
		OnlineTimerHelper.getInstance().cancelTimer();
	}

	/**
	 * 登录回调，登录失败
	 */
	@Override
	public void onLoginFailure(String msg) {
		if (switchListener != null && switchPending) {
			switchPending = false;
			switchListener.onSwitchFailure(msg);
			return;
		}
		if (loginListener != null) {
			loginListener.onLoginFailure(msg);
		}
	}

    /**
     * 切换账户回调，切换成功
     */
    @Override
    public void onSwitchSuccess(WXUser user) {
    	// Unlike onLoginSuccess, this neither checks nor clears switchPending.
    	if (switchListener != null) {
    		switchListener.onSwitchSuccess(user);
    	}
    }

    /**
     * 切换账户回调，切换失败
     */
    @Override
    public void onSwitchFailure(String msg) {
    	if (switchListener != null) {
    		switchListener.onSwitchFailure(msg);
    	}
    }

    /**
     * 支付成功
     */
    @Override
    public void onPaySuccess(String orderId) {
    	if (payListener != null) {
    		payListener.onPaySuccess(orderId);
    	}
    	// The channel pay handler gets the price divided by 100 as text, and only when both the
    	// channel and payInfo are set.
    	if (channel != null && payInfo != null) {
    		channel.payHandler(orderId, "" + payInfo.getPrice() / 100);
    	}
    }

    /**
     * 支付失败
     */
    @Override
    public void onPayFailure(String msg, String orderId) {
    	if (payListener != null) {
    		payListener.onPayFailure(msg, orderId);
    	}
    }

    /**
     * 注销账户成功
     */
    @Override
    public void onLogoutSuccess() {
    	// Clears the name returned by getUserName before the game's listener runs.
    	userName="";
    	if (logoutListener != null) {
    		logoutListener.onLogoutSuccess();
    	}
		OnlineTimerHelper.getInstance().cancelTimer();
    }

    /**
     * 注销账户失败
     */
    @Override
    public void onLogoutFailure(String msg) {
    	if (logoutListener != null) {
    		logoutListener.onLogoutFailure(msg);
    	}
    }

    /**
     * 游戏退出，回调退出页面
     *
     */
    @Override
    public void onGameExit() {
    	if (exitListener != null) {
			// The dialog appears only when an exit listener exists. With showUI set, a confirm
			// dialog on currentActivity exits through onExitSuccess on the left button and reports
			// a cancel failure on the right; without it, the game's own onGameExit decides.
			if (showUI) {
				PAlertManager.showAlertDialog(currentActivity,
						new PAlertManager.OnWxAlertDialogClickListener() {

							@Override
							public void onClickRightBtn() {
								onExitFailure("取消");
							}

							@Override
							public void onClickLeftBtn() {
								onExitSuccess();
							}
						});
			} else {
				exitListener.onGameExit();
			}
    	} else {
			LogTools.e(TAG, "=== WXExitListener is null ===");
		}
	}

    /**
     * 退出SDK成功
     *
     */
    @Override
    public void onExitSuccess() {
    	if (exitListener != null) {
    		exitListener.onExitSuccess();
    	} else {
			LogTools.e(TAG, "=== WXExitListener is null ===");
		}
		WXSetting setting = wxSetting;
		// Only force_close "1" kills the process, and only after the game's listener has returned,
		// so that listener must finish its work before returning.
		if (setting != null && setting.getString("force_close").equals("1")) {
			Log.i("wx_" + "point", "关闭.");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
    }

    /**
     * 退出SDK失败
     *
     */
    @Override
    public void onExitFailure(String msg) {
    	if (exitListener != null) {
			exitListener.onExitFailure(msg);
		} else {
			LogTools.e(TAG, "=== WXExitListener is null ===");
		}
    }

    /**
     * 渠道初始化失败
     */
    @Override
    public void onInitFailure(String msg) {
    	// The loading view opened in onCreate closes on both init outcomes.
    	dismissInitLoadingView();
    	if (initListener != null) {
    		initListener.onInitFailure(msg);
    	}
    }

    /**
     * 渠道初始化成功
     */
    @Override
    public void onInitSuccess() {
        LogTools.e(TAG, "onInitSuccess...");
        InitInfo info = new InitInfo();
        WXSetting wxSetting = getWxSetting();
        String channel = wxSetting.getString("channel");
		// site and key each prefer the short key name and fall back to the prefixed name when the
		// short one is absent.
		String site = wxSetting.getString(wxSetting.containsKey("site")?"site":"play800_site");
		String play800Key  = wxSetting.getString(wxSetting.containsKey("key")?"key":"play800_key");
        info.setAid(wxSetting.getString("play800_aid"));
        info.setChannelId(channel);
        info.setSite(site);
        info.setKey(play800Key);
        // The channel's init success is not passed to the game here: the game's onInitSuccess
        // fires only when the SDK init started at the end of this method succeeds.
        WXSDK.getInstance().setInitListener(new PInitListener() {
			@Override
			public void onInitSuccess(String channelOrderId) {
				if (initListener != null) {
					initListener.onInitSuccess();
				}
			}

			@Override
			public void onInitFailure(String errorMsg) {
				if (initListener != null) {
					initListener.onInitFailure(errorMsg);
				}
			}
		});
		// A minor's play time is over (InfantProtectionManager): the game is told through onTimeOver.
		WXSDK.getInstance().setExitListener(new PExitListener() {
			@Override
			public void onExitSuccess(String msg) {
				WXCallCenter.getInstance().onTimeOver();
			}
		});
		boolean isPrivacy ;
		// When the app id key tested first is set (non-empty and not "0"), the agreement is on
		// unless agreement_switch is "0"; otherwise it is on only when agreement_switch is "1".
		if (!"0".equals(wxSetting.getString("toutiao_appId")) && !TextUtils.isEmpty(wxSetting.getString("toutiao_appId"))) {
			isPrivacy = !wxSetting.getString("agreement_switch").equals("0");
		} else if(wxSetting.getString("agreement_switch").equals("1")){
			isPrivacy = true;
		} else {
			isPrivacy = false;
		}
		Map<String, String> configs = new HashMap<>();
		configs.put("wxAppID", wxSetting.getString("wxAppID"));
		configs.put("no_privacy_info", wxSetting.getString("no_privacy_info"));
		// tips passes through unchanged when it is non-empty or the other app id key is unset;
		// only an empty tips with that id set becomes "1".
		if (!TextUtils.isEmpty(wxSetting.getString("tips")) || "0".equals(wxSetting.getString("baidu_appId")) || TextUtils.isEmpty(wxSetting.getString("baidu_appId"))) {
			configs.put("tips", wxSetting.getString("tips"));
		} else {
			configs.put("tips","1");
		}
		WXSDK.getInstance().setConfigs(configs);
		WXSDK.getInstance().setAgreementSwitch(isPrivacy);
		WXSDK.getInstance().setDeal(wxSetting.getString("deal_private"), wxSetting.getString("deal_user"));
		WXSDK.getInstance().setCaptchaStatus(wxSetting.getString("captcha_status").equals("1"));
		WXSDK.getInstance().setCloudGaming(wxSetting.getString("cloud_gaming").equals("1"));
		WXSDK.getInstance().setContinueInfant(!wxSetting.getString("continue_infant").equals("0"));
		WXSDK.getInstance().setFirstPtitle(wxSetting.getString("first_ptitle"));
		WXSDK.getInstance().setDebugMode(wxSetting.getString("debug_mode").equals("1"));
        // The SDK init uses the static currentActivity, so an earlier call such as init or
        // onLauncher must have set it; the loading view closes right after this call, not when the
        // SDK reports back.
        WXSDK.getInstance().initSDK(WXControlCenter.currentActivity, info);
		dismissInitLoadingView();
    }

	@Override
	public void onTimeOver() {
		if (accountListener != null) {
			accountListener.onTimeOver();
		}else {
			LogTools.e(TAG, "=== WXAccountListener is null ===");
		}
		OnlineTimerHelper.getInstance().cancelTimer();
		WXSetting wxSetting =WXControlCenter.wxSetting;

		if(wxSetting != null) {
			// With time_over "1", the game is told and nothing further happens; otherwise the
			// current activity finishes, or the process is killed when there is none.
			if(wxSetting.getString("time_over").equals("1")) {
				return;
			}
		}
		if (currentActivity != null) {
			currentActivity.finish();
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		wxSetting =WXControlCenter.wxSetting;
		// After finishing, any force_close other than "0" also kills the process, which is broader
		// than onExitSuccess, where only "1" does.
		if(wxSetting != null && !wxSetting.getString("force_close").equals("0") ) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onAccountLogout() {
		if (accountListener != null) {
			accountListener.onAccountLogout();
		}else {
			LogTools.e(TAG, "=== WXAccountListener is null ===");
		}
		OnlineTimerHelper.getInstance().cancelTimer();

	}

	/**
	 *添加帐号回调
	 */
	public void addAccountListener(WXAccountListener accountListener){
		// There is a single slot, so a second call replaces the first listener.
		this.accountListener=accountListener;

	}

	/**
	 * 设置activity回调
	 *
	 * @param listener
	 */
	public void setActivityListener(WXActivityListener listener) {
		activityListener = listener;
	}

	/**
	 * Read by onGameExit to choose the built-in confirm dialog over the game's own handler.
	 */
	public void setShowUI(boolean isShowUI){
		showUI = isShowUI;
	}
	/**
	 * Reads IChannel.channelId, a separate static from the channel_id that pay and submitRoleData
	 * use.
	 */
	public String getChannelId() {
		return IChannel.channelId;
	}

	public String getUserName() {
		return userName;
	}

	public void getInfant (String title,String content){
		WXSDK.getInstance().getInfant(title,content);
	}

	public PolicyData getPolicyData(){
		return WXSDK.getInstance().getPolicyData();
	}

	public void dismissInitLoadingView(){
		if (alertManager != null) {
			alertManager.dissmissLoadingView();
		}
	}

	/**
	 * Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
	 * otherwise; a null activity throws.
	 */
	public void runOnUiThread(Activity activity, Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public SubmitData getSubmitData() {
    	return AdController.getInstance().getSubmitData();
	}
	/**
	 * 获取无隐私信息状态，只读取一次配置
	 */
	public boolean getNoPrivacyInfoStatus() {
    	// noPrivacyChecked starts true and is cleared after the first read, so the setting is
    	// consulted once per process; if it had not loaded successfully by then, noPrivacyInfo
    	// stays false from then on.
    	if(noPrivacyChecked){
			WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
			if (wxSetting.isSuccessful()) {
				noPrivacyInfo = "1".equals(wxSetting.getString("no_privacy_info"));
			}
            Log.i("wx_" + TAG, "getNoPrivacyInfoStatus ===> " + noPrivacyInfo);
            noPrivacyChecked = false;
		}
    	return noPrivacyInfo;
	}


	public WXActivityListener activityListener;
	public WXInitListener initListener;
	public WXLoginListener loginListener;
	public WXSwitchListener switchListener;
	public WXPayListener payListener;
	public WXLogoutListener logoutListener;
    public WXExitListener exitListener;
	public WXAccountListener accountListener;
	public boolean switchPending = false;
	public boolean mPDialogStatus = false;
	/**
	 * Reset by PayOrderCallback on either reply.
	 */
	public boolean isCanClickP = true; // 防止P多次跳转
	public boolean showUI = false; //显示原生UI
	public static WXSetting wxSetting;
	/**
	 * 登录用户名
	 */
	public String userName ="";
	public WXPayInfo payInfo;
	public PAlertManager alertManager;
	/**
	 * The last activity passed to any entry point or onLauncher; dialogs, authenticate, login()
	 * and the SDK init use it.
	 */
	public static Activity currentActivity;

	public boolean isCanClick = true;
	public static boolean noPrivacyChecked = true;
	public static boolean noPrivacyInfo;

	public static IChannel channel;

	public static boolean isChannelLoggedIn(WXControlCenter instance) {
		return instance.channelLoggedIn;
	}

	public static boolean setChannelLoggedIn(WXControlCenter instance,
			boolean b) {
		// Assigns and returns the new value.
		return instance.channelLoggedIn = b;
	}

	public static boolean setCanClick(WXControlCenter instance,
			boolean b) {
		return instance.isCanClick = b;
	}

	public static PAlertManager getAlertManager(WXControlCenter instance) {
		return instance.alertManager;
	}

	public static WXInitListener getInitListener(WXControlCenter instance) {
		return instance.initListener;
	}

	public static IChannel getChannel() {
		return channel;
	}

	// 两秒内屏蔽重复点击
	public final void blockClicksBriefly() {
		isCanClick = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				WXControlCenter.setCanClick(WXControlCenter.this, true);
			}
		}, 2000);
	}

	/**
	 * Repeats a login with the stored activity and listener, and does nothing if either is
	 * missing.
	 */
	public void login() {
		if(currentActivity != null && loginListener != null){
			login(currentActivity,loginListener);
		}
	}

}
