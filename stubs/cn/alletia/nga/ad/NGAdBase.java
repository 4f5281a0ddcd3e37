package cn.alletia.nga.ad;

import cn.alletia.nga.config.AdPlacement;

/**
 * Stand-in for the NGA ad SDK's NGAdBase: an ad loader made by NGAdSdk.getAdManager().
 */
public interface NGAdBase {
    void loadRewardVideoAd(AdPlacement adPlacement, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }
}
