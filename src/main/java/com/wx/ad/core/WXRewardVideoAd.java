/*
 * Public entry point for reward video ads. Each instance wraps one CRewardVideoAd built from the
 * given Activity. loadAndShow hands the request to that ad with an adapter that turns each channel
 * callback into the matching WXRewardVideoCallback call. Calls that arrive within 500 ms of the
 * last accepted one are dropped by a throttle that all instances share. setSceneId passes a scene
 * id to the wrapped ad only when the plugin's SDK version string contains a set substring.
 */
package com.wx.ad.core;

import android.app.Activity;
import android.util.Log;

import com.wx.ad.WxAdPlugin;
import com.wx.ad.channel.CRewardVideoAd;
import com.wx.ad.channel.callback.CRewardVideoCallback;
import com.wx.ad.core.callback.WXRewardVideoCallback;

/*
 * 全局控制类
 * */
public class WXRewardVideoAd  {
    private final String TAG = "wx_WXRewardVideoAd";
    private static final long CLICK_INTERVAL = 500;//点击间隔
    /**
     * Static, so the throttle is shared by every WXRewardVideoAd. It holds the time of the last
     * accepted call, not the last attempted one.
     */
    private static long mLastClickTime = 0L;

    private Activity mActivity;

    private CRewardVideoAd cRewardVideoAd;
    public WXRewardVideoAd(Activity activity){
        mActivity = activity;
        if(cRewardVideoAd == null){
            cRewardVideoAd = new CRewardVideoAd(mActivity);
        }
    }

    protected static boolean isFastClick(){
        // 判断点击间隔，避免点击过快
        long currentTime = System.currentTimeMillis();
        // Example: a call accepted at 1000 ms makes a call at 1300 ms rejected (300 < 500) and
        // leaves the stamp at 1000, so a call at 1600 ms is accepted.
        if ((currentTime - mLastClickTime) < CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = System.currentTimeMillis();
        return false;
    }

    /*
    * 激励视频广告播放
    * @param adId 广告位ID
    * */
    public void loadAndShow(final String adId, final WXRewardVideoCallback wxRewardVideoCallback){
        // A throttled call returns without firing any callback, so the caller gets neither a load
        // failure nor a close event.
        if(isFastClick()){
            Log.i(TAG,"请稍等");
            return;
        }
        // Each override calls super first so the channel-side log line is still written, then
        // forwards to the caller's callback. onRewarded has no super call because it is abstract
        // in the base class.
        this.cRewardVideoAd.loadAndShow(adId, new CRewardVideoCallback() {
            @Override
            public void onRewarded() {
                // The caller may pass null; every forward is guarded, so events are then only
                // logged.
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onRewarded();
                }
            }
            @Override
            public void onVideoLoadSuccess() {
                super.onVideoLoadSuccess();
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onVideoLoadSuccess();
                }
            }

            @Override
            public void onVideoLoadFailed(String message) {
                super.onVideoLoadFailed(message);
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onVideoLoadFailed(message);
                }
            }

            @Override
            public void onVideoStart() {
                super.onVideoStart();
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onVideoStart();
                }
            }

            @Override
            public void onVideoError(String message) {
                super.onVideoError(message);
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onVideoError(message);
                }
            }

            @Override
            public void onClosed() {
                super.onClosed();
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onClosed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onAdClicked();
                }
            }

            @Override
            public void onAdSkip() {
                super.onAdSkip();
                if(wxRewardVideoCallback!=null){
                    wxRewardVideoCallback.onAdSkip();
                }
            }
        });
    }


    public void setSceneId(String sCenId){
        Log.i(TAG,"setSceneID... "+sCenId);
        WxAdPlugin wxAdPlugin = new WxAdPlugin();
        String version = wxAdPlugin.getSdkVersion();
        // The scene id reaches the wrapped ad only when the version string contains this
        // substring; otherwise the call just logs.
        if(cRewardVideoAd !=null && version.contains("sigmob")){
            cRewardVideoAd.setSceneId(sCenId);
        }
    }

}
