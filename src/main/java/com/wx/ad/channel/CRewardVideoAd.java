/*
 * Loads and shows a rewarded video through the ad SDK and turns its events into
 * CRewardVideoCallback calls. The constructor reads app id, placement id and orientation from
 * WXSetting. loadAndShow shows a loading view, posts a status-0 ad log, makes sure the SDK is
 * started via CAdSdk, and only then requests the ad. A loaded ad is shown at once if its mediation
 * manager reports ready, and a status-1 log is posted when it appears. The loading view is
 * dismissed on show, load error, init failure, not-ready or video error.
 */
package com.wx.ad.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGRewardVideoAd;
import cn.alletia.nga.config.AdPlacement;

import com.wx.ad.channel.callback.CRewardVideoCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.utils.PAlertManager;

public class CRewardVideoAd {

    private final String TAG = "wx_ad_uc";
    private final Activity mActivity;

    /**
     * Only "1" selects landscape in doLoadAndShow; any other value, including a null read from the
     * settings, gives portrait.
     */
    private String wxad_orientation = "0";//orientation  0竖屏 1横屏
    private String wxad_appName = ""; //appName
    private String wxad_appkey = "";  //appkey
    private String wxad_placementId = ""; //placementId
    private String wxad_appid = "";  //appid

    private CRewardVideoCallback mCRewardVideoCallback;
    private String sceneDesc = "";
    //渠道相关广告变量
    private NGRewardVideoAd mNGRewardVideoAd;

    private PAlertManager pAlertManager = new PAlertManager();

    /**
     * Without WXSetting, both ids stay empty strings and orientation stays "0"; the object is
     * still built, and later loads use those empty values.
     */
    public CRewardVideoAd(final Activity activity) {
        this.mActivity = activity;

        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if (wxSetting == null) {
            Log.e(TAG, "请先初始化sdk...");
            return;
        }
        wxad_appid = wxSetting.getString("wxad_appid");
        wxad_placementId = wxSetting.getString("wxad_placementId");
        wxad_orientation = wxSetting.getString("wxad_orientation");

        // Missing ids are only logged; construction still completes.
        if (TextUtils.isEmpty(wxad_appid) || TextUtils.isEmpty(wxad_placementId)) {
            Log.e(TAG, "请先wxsdk.ini配置ad参数");
        }
    }

    /**
     * The argument is only logged; the scene used in reports comes from loadAndShow's type_id
     * instead.
     */
    public void setSceneId(String scene_desc) {
        //渠道场景id设置，没有可以忽略
        Log.i(TAG, "setSceneID... " + scene_desc);
    }

    public void load() {
        //渠道方法广告加载，没有可以忽略
    }

    public void show() {
        //渠道方法展示广告，没有可以忽略
    }

    /**
     * Each call replaces the stored callback and scene, so an earlier request still in flight
     * reports to the newest callback.
     */
    public void loadAndShow(String type_id, CRewardVideoCallback callback) {
        //激励视频广告加载播放
        pAlertManager.showLoadingView(mActivity, "加载中...");

        //初始化并设置回调
        mCRewardVideoCallback = callback;
        sceneDesc = type_id;
        //广告点击率填报,对应前端暗格标识，每个渠道上报参数不同
        CAdSdk.getInstance().postAdLog(false, wxad_placementId, sceneDesc, 7);

        // The app key is passed empty; after the first successful start, init reports success at
        // once, so repeated calls go straight to doLoadAndShow.
        CAdSdk.getInstance().init(mActivity, wxad_appid, "", new CAdSdk.CInitCallback() {
            @Override
            public void suceess() {
                doLoadAndShow();
            }

            @Override
            public void failed(String msg) {
                // Init failure hides the loading view and reports a load failure to the caller.
                pAlertManager.dissmissLoadingView();
                if (mCRewardVideoCallback != null) {
                    mCRewardVideoCallback.onVideoLoadFailed(msg);
                }
            }
        });
    }

    private void doLoadAndShow() {
        // Orientation mapping: setting "1" gives 2 and anything else gives 1, so "0" becomes 1.
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(wxad_placementId)//广告位id
                .setOrientation("1".equals(wxad_orientation) ? 2 : 1)//横竖屏
                .build();

        //创建对象并设置加载监听
        NGAdSdk.getAdManager().createAdNative(mActivity).loadRewardVideoAd(adPlacement, new NGAdBase.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError... " + code + " " + message);
                pAlertManager.dissmissLoadingView();
                if (mCRewardVideoCallback != null) {
                    mCRewardVideoCallback.onVideoLoadFailed(code + ": " + message);
                }
                //请求错误
            }

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd rewardVideoAd) {
                //返回渠道广告回调对象
                Log.i(TAG, "onRewardVideoAdLoad...");
                mNGRewardVideoAd = rewardVideoAd;
                // onVideoLoadSuccess fires before the null and ready checks, so the caller can get
                // a load success followed by onVideoError.
                if (mCRewardVideoCallback != null) {
                    mCRewardVideoCallback.onVideoLoadSuccess();
                }
                if (mNGRewardVideoAd == null) {
                    if (mCRewardVideoCallback != null) {
                        mCRewardVideoCallback.onVideoError("mNGRewardVideoAd is null");
                    }
                    return;
                }
                Log.i(TAG, "code... " + mNGRewardVideoAd.hashCode());
                // Readiness is checked once; a not-ready ad is not shown later by this class, and
                // only a new loadAndShow call loads a fresh one.
                boolean ready = mNGRewardVideoAd.getMediationManager().isReady();
                // When the ad is not ready the loading view is hidden and the error callback fires.
                if (ready) {
                    // Each show attaches a new listener, and its events go through the callback
                    // field, so the most recent caller receives them.
                    mNGRewardVideoAd.setRewardAdInteractionListener(new NGRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.i(TAG, "onAdShow...");
                            pAlertManager.dissmissLoadingView();
                            //广告点击率填报,对应前端暗格标识，每个渠道上报参数不同
                            CAdSdk.getInstance().postAdLog(true, wxad_placementId, sceneDesc, 7);
                            if (mCRewardVideoCallback != null) {
                                mCRewardVideoCallback.onVideoStart();
                            }
                            //广告展示
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.i(TAG, "onAdVideoBarClick...");
                            //广告点击
                            if (mCRewardVideoCallback != null) {
                                mCRewardVideoCallback.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            Log.i(TAG, "onAdClose...");
                            if (mCRewardVideoCallback != null) {
                                mCRewardVideoCallback.onClosed();
                            }
                            //广告关闭
                        }

                        @Override
                        public void onVideoComplete() {
                            // Completion is only logged; the caller learns of the reward through
                            // onRewardArrived.
                            Log.i(TAG, "onVideoComplete...");
                            //视频播放完成
                        }

                        @Override
                        public void onVideoError() {
                            Log.e(TAG, "onVideoError...");
                            //视频播放错误
                            pAlertManager.dissmissLoadingView();
                            if (mCRewardVideoCallback != null) {
                                mCRewardVideoCallback.onVideoError("video error");
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            Log.i(TAG, "onRewardArrived...");
                            //奖励回调
                            if (mCRewardVideoCallback != null) {
                                // isRewardValid, rewardType and extraInfo are ignored, so any
                                // reward event counts as rewarded.
                                mCRewardVideoCallback.onRewarded();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.i(TAG, "onSkippedVideo...");
                            //广告跳过
                            if (mCRewardVideoCallback != null) {
                                mCRewardVideoCallback.onAdSkip();
                            }
                        }
                    });
                    mNGRewardVideoAd.showRewardVideoAd(mActivity);
                } else {
                    pAlertManager.dissmissLoadingView();
                    if (mCRewardVideoCallback != null) {
                        mCRewardVideoCallback.onVideoError("not ready");
                    }
                }
            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd rewardVideoAd) {
                // Caching only replaces the stored ad object; showing is driven by
                // onRewardVideoAdLoad, not here.
                Log.i(TAG, "onRewardVideoCached..");
                //已缓存成功
                mNGRewardVideoAd = rewardVideoAd;
            }
        });
    }
}
