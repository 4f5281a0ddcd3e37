package cn.alletia.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NGA ad SDK's NGRewardVideoAd: a loaded reward video. No ad network is part of
 * this build, so showing it plays nothing: the viewer is taken to watch it to the end, and the
 * listener hears show, completion, the reward and close, in that order, on the main thread. An
 * ad can be shown once; with {@link #playFails} it reports a video error instead.
 */
public class NGRewardVideoAd {
    /** Whether playing breaks: showing then reports a video error. */
    public static volatile boolean playFails;

    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean shown;
    private final MediationManager mediationManager = new MediationManager();

    public NGRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            if (shown || activity == null || activity.isFinishing() || playFails) {
                l.onVideoError();
                return;
            }
            shown = true;
            l.onAdShow();
            l.onVideoComplete();
            Bundle extra = new Bundle();
            extra.putString("codeId", codeId);
            l.onRewardArrived(true, 0, extra);
            l.onAdClose();
        });
    }

    public class MediationManager {
        /** True while the ad is loaded and not yet shown. */
        public boolean isReady() {
            return !shown;
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
