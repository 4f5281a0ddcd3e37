package cn.alletia.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGRewardVideoAd;
import cn.alletia.nga.config.NGAdConfig;

/**
 * Stand-in for the NGA ad SDK's NGAdSdk: the ad SDK's entry point. There is no ad network here:
 * init takes the config, start makes the SDK ready, and a loader made after that loads a reward
 * video for any slot at once (or fails, with {@link #noFill}). Results come on the main thread.
 */
public class NGAdSdk {
    private static final int ERROR_CONFIG = 4000;
    private static final int ERROR_NOT_READY = 4001;
    private static final int ERROR_CODE_ID = 4002;
    private static final int ERROR_NO_FILL = 4003;

    /** Whether the network has no ad to fill a slot with: a load then fails. */
    public static volatile boolean noFill;

    private static volatile NGAdConfig config;
    private static volatile boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Activity activity, NGAdConfig adConfig, final Callback callback) {
        if (activity == null || adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            post(() -> callback.fail(ERROR_CONFIG, "activity, config and appId are required"));
            return;
        }
        config = adConfig;
        post(callback::success);
    }

    public static void start(final Callback callback) {
        if (config == null) {
            post(() -> callback.fail(ERROR_NOT_READY, "init first"));
            return;
        }
        ready = true;
        post(callback::success);
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class AdManager {
        public NGAdBase createAdNative(Activity activity) {
            return (adPlacement, listener) -> post(() -> {
                if (!ready) {
                    listener.onError(ERROR_NOT_READY, "sdk not started");
                } else if (adPlacement == null || TextUtils.isEmpty(adPlacement.getCodeId())) {
                    listener.onError(ERROR_CODE_ID, "codeId is required");
                } else if (noFill) {
                    listener.onError(ERROR_NO_FILL, "no ad to fill the slot");
                } else {
                    NGRewardVideoAd ad = new NGRewardVideoAd(adPlacement.getCodeId());
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                }
            });
        }
    }
}
