/*
 * Base listener for reward video events. Every event method except onRewarded has a default body
 * that only writes a log line under the wx_callback tag, so a subclass must implement onRewarded
 * and overrides only the events it needs. Load failures and playback errors log at error level;
 * the rest log at info.
 */
package com.wx.ad.channel.callback;

import android.util.Log;

public abstract class CRewardVideoCallback {
    private final String PTAG = "wx_callback";
    public CRewardVideoCallback(){

    }

    /*
    * 视频拉取成功
    * */
    public void onVideoLoadSuccess(){
        Log.i(PTAG,"onVideoLoadSuccess...");
    }

    /*
     * 视频拉取失败
     * @param message 失败信息
     * */
    public void onVideoLoadFailed(String message){
        Log.e(PTAG,"onVideoLoadFailed... "+message);
    }

    /*
     * 开始播放
     * */
    public void onVideoStart(){
        Log.i(PTAG,"onVideoStart...");
    }
    /*
     * 播放异常
     * */
    public void onVideoError(String message){
        Log.e(PTAG,"onVideoError... "+message);
    }

    /* 关闭*/
    public void onClosed(){
        Log.i(PTAG,"onClosed...");
    }

    /*
     * 奖励
     * */
    public abstract void onRewarded();

    /*
     * 点击
     * */
    public void onAdClicked(){
        Log.i(PTAG,"onAdClicked...");
    }

    /*
     * 点击跳过
     * */
    public void onAdSkip(){
        Log.i(PTAG,"onAdSkip...");
    }
}
