/*
 * Singleton gate for an ad-attribution plugin: onCreateApplication reads settings once and enables
 * the plugin only when both toutiao_appName and toutiao_appId are set. Every hook then forwards to
 * WXTouTiaoPlugin only while that flag is on. onCreateApplication must run first, since until then
 * the flag is false and setting is null. WXCommPlatform calls onCreateActivity during its final
 * init step and forwards onResume and onPause.
 */
package com.selrito.platform;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.selrito.platform.plugin.WXTouTiaoPlugin;
import com.selrito.utils.WXSetting;
import com.selrito.utils.WXSettingHepler;

public class WXInterfaceAd {
	private static WXInterfaceAd sInstance = null;
	private boolean isToutiao = false;
	/**
	 * Captured in onCreateApplication and read by onCreateActivity for the app name and id.
	 */
	private WXSetting setting;

	private WXInterfaceAd() {
	}

	public static WXInterfaceAd getInstance() {
		if (sInstance == null) {
			synchronized (WXInterfaceAd.class) {
				if (sInstance == null) {
					sInstance = new WXInterfaceAd();
				}
			}

		}
		return sInstance;
	}

	/**
	 * Settings must already be loaded, since getWXSetting is read here once and never refreshed.
	 */
	public void onCreateApplication(Application application) {
		setting = WXSettingHepler.getInstance().getWXSetting();
		if (isInit("toutiao_appName", setting)
				&& isInit("toutiao_appId", setting)) {
			isToutiao = true;
		}
	}

	public void onCreateActivity(Activity activity) {

		// Re-initialises the plugin on every call; the flag is the only guard.
		if (isToutiao)
			WXTouTiaoPlugin.getInstance().initApplication(activity, setting.getString("toutiao_appName"), setting.getString("toutiao_appId"));

	}

	public void onRegister(Activity activity, String type) {
		if (isToutiao)
			WXTouTiaoPlugin.getInstance().setRegister();

	}

	/**
	 * The price string is passed through unchanged.
	 */
	public void onPay(Activity activity, String price) {
		if (isToutiao)
			WXTouTiaoPlugin.getInstance().setPurchase(price);

	}

	public void onUpgrade(Activity activity, String deviceId) {
	}

	public void onResume(Activity activity) {
		if (isToutiao)
			WXTouTiaoPlugin.getInstance().onResume(activity);
	}

	public void onPause(Activity activity) {
		if (isToutiao)
			WXTouTiaoPlugin.getInstance().onPause(activity);
	}

	public void onDestroy(Activity activity) {
	}

	public boolean isToutiao() {
		return this.isToutiao;
	}

	/**
	 * A value counts only when it is non-empty and not "0"; e.g. "0" gives false, and null gives
	 * false through isEmpty.
	 */
	private boolean isInit(String key, WXSetting setting) {
		return !"0".equals(setting.getString(key)) && !TextUtils.isEmpty(setting.getString(key));
	}

}
