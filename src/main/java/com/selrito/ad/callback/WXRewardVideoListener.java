package com.selrito.ad.callback;

import android.os.Bundle;

/**
 * Description：激励/全屏视频回调
 **/
public interface WXRewardVideoListener {
    /**
     * 广告加载失败
     * @param code 错误码
     * @param message 说明信息
     */
    public void onLoadRewardVideoAdError(int code, String message);

    /**
     * 广告素材加载到内存的回调
     */
    public void onRewardVideoCached();

    /**
     * 广告打开
     */
    public void onAdShow();

    /**
     * 广告关闭
     */
    public void onAdClose();

    /**
     * 广告播放出现错误的回调
     */
    public void onVideoError();

    /**
     * 广告播放完成回调
     */
    public void onVideoComplete();

    /**
     * 广告点击回调
     */
    public void onAdVideoBarClick();

    /**
     * 视频播放结束或者中途跳过播放将会触发这个回调接口
     */
    public void onSkippedVideo();

    /**
     * 广告奖励达到发放条件的回调  reward : 奖励
     */
    public void onRewardArrived(boolean isVerify, int rewardType, Bundle extraInfo);

}
