/*
 * Loads banner express, reward video, full-screen video and splash ads through a TTAdNative
 * instance and passes the results to NGAdBase listeners as the SDK's own wrapper types. Each
 * public load method attaches the Application to NGAdSdk and queues work through NGAdSdk.execute;
 * the queued work initialises AdCacheManager and then runs the matching doLoad method. Every
 * doLoad follows the same order: mark the load start with LoadMonitor, ask RequestLimiter for a
 * slot, build a data identity, report the request, fall back on the cache when offline, and then
 * call the SDK. The SDK callback notifies the listener, reports to AdEventTracker, records a cache
 * request and marks the load finished once.
 */
package cn.alletia.nga.inner;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGAdError;
import cn.alletia.nga.ad.NGExpressAd;
import cn.alletia.nga.config.AdPlacement;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shares one Context and one TTAdNative across all four ad types. Both fields are set only in the
 * constructor and are read later inside queued Runnables and SDK callbacks.
 */
public class CsjAdLoader implements NGAdBase {

  /**
   * Used to initialise the cache, to build splash wrappers, to show the no-network dialog and to
   * start the settings screen. Each load method casts its getApplicationContext() to Application,
   * which throws ClassCastException if that context is not an Application.
   */
  public Context context;

  /**
   * Receives every load request, each with an ad slot built by AdRequestFactory.createAdSlot from
   * the placement and that request's data identity.
   */
  public TTAdNative adNative;

  public CsjAdLoader(TTAdNative adNative, Context context) {
    this.context = context;
    this.adNative = adNative;
  }

  /**
   * Static accessor that the splash callbacks use to reach the enclosing loader's context when
   * they build a SplashAdWrapper.
   */
  public static Context getContext(CsjAdLoader loader) {
    return loader.context;
  }

  /**
   * i2 is not read here. It travels through prepareAndLoadSplashAd and doLoadSplashAd unchanged
   * and becomes the last argument of TTAdNative.loadSplashAd.
   */
  @Override
  public void loadSplashAd(final AdPlacement adPlacement,
      final NGAdBase.SplashAdListener splashAdListener, int i2) {
    final int i3 = i2;
    // Runs on the calling thread before the work is queued, so NGAdSdk already holds the
    // Application when the queued load starts.
    NGAdSdk.attachApplication((Application) this.context.getApplicationContext());
    NGAdSdk.execute(new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        CsjAdLoader.this.prepareAndLoadSplashAd(adPlacement, splashAdListener, i3);
      }
    });
  }

  /**
   * Same shape as loadSplashAd, minus the extra int. The load itself runs in the Runnable passed
   * to NGAdSdk.execute, so this method returns before any listener callback.
   */
  @Override
  public void loadBannerExpressAd(final AdPlacement adPlacement,
      final NGAdBase.ExpressAdListener expressAdListener) {
    NGAdSdk.attachApplication((Application) this.context.getApplicationContext());
    NGAdSdk.execute(new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        CsjAdLoader.this.prepareAndLoadBannerExpressAd(adPlacement, expressAdListener);
      }
    });
  }

  @Override
  public void loadRewardVideoAd(final AdPlacement adPlacement,
      final NGAdBase.RewardVideoAdListener rewardVideoAdListener) {
    NGAdSdk.attachApplication((Application) this.context.getApplicationContext());
    NGAdSdk.execute(new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        CsjAdLoader.this.prepareAndLoadRewardVideoAd(adPlacement, rewardVideoAdListener);
      }
    });
  }

  @Override
  public void loadFullScreenVideoAd(final AdPlacement adPlacement,
      final NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener) {
    NGAdSdk.attachApplication((Application) this.context.getApplicationContext());
    NGAdSdk.execute(new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        CsjAdLoader.this.prepareAndLoadFullScreenVideoAd(adPlacement, fullScreenVideoAdListener);
      }
    });
  }

  /**
   * Each prepareAndLoad method initialises the AdCacheManager singleton with this context first.
   * That way the hasCache, preRequest and cacheRequest calls in the doLoad methods run against an
   * initialised cache.
   */
  private void prepareAndLoadBannerExpressAd(final AdPlacement adPlacement,
      final NGAdBase.ExpressAdListener expressAdListener) {
    AdCacheManager.getInstance().init(this.context);
    doLoadBannerExpressAd(adPlacement, expressAdListener);
  }

  private void prepareAndLoadRewardVideoAd(final AdPlacement adPlacement,
      final NGAdBase.RewardVideoAdListener rewardVideoAdListener) {
    AdCacheManager.getInstance().init(this.context);
    doLoadRewardVideoAd(adPlacement, rewardVideoAdListener);
  }

  private void prepareAndLoadFullScreenVideoAd(final AdPlacement adPlacement,
      final NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener) {
    AdCacheManager.getInstance().init(this.context);
    doLoadFullScreenVideoAd(adPlacement, fullScreenVideoAdListener);
  }

  private void prepareAndLoadSplashAd(final AdPlacement adPlacement,
      final NGAdBase.SplashAdListener splashAdListener, int i2) {
    AdCacheManager.getInstance().init(this.context);
    doLoadSplashAd(adPlacement, splashAdListener, i2);
  }

  /**
   * The listener may be null, and every call to it is guarded. Results arrive through the SDK
   * callback, not through the return value.
   */
  public final void doLoadBannerExpressAd(final AdPlacement adPlacement,
      final NGAdBase.ExpressAdListener expressAdListener) {
    // Every exit below, including the early returns, runs the runnable. This pairs the start with
    // exactly one LoadMonitor.onLoadFinish.
    LoadMonitor.onLoadStart();
    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    // Reports the end of the load only once
    final Runnable runnable = new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        // compareAndSet lets only the first call through. If both an early-exit path and a
        // callback run it, or a callback fires twice, the finish is still reported once.
        if (atomicBoolean.compareAndSet(false, true)) {
          LoadMonitor.onLoadFinish();
        }
      }
    };
    // Type code 1 is banner, the same code buildDataIdentity maps to "banner". When the limiter
    // refuses, the listener gets no callback at all; the load is only marked finished.
    if (!RequestLimiter.tryAcquire(1)) {
      AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd request limit: 请求过快，2s。");
      runnable.run();
      return;
    }
    // For example, at a clock reading of 12345 ms this gives "banner_12345". The same string tags
    // every tracker event of this request and is handed to each wrapper.
    String str2 = buildDataIdentity(1);
    AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd request dataIdentity: " + str2);
    AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd start");
    // The request event is sent before the network check, so attempts made while offline are
    // counted as well.
    AdEventTracker.create().adType("banner").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportRequest();
    // When offline, the load continues only if AdCacheManager reports cached data for this code
    // id. Otherwise the listener gets error 900400 and the method stops.
    if (!NetworkUtils.isNetworkAvailable()) {
      AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd, network is not available");
      AdEventTracker.create().adType("banner").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportNoNetwork();
      if (!AdCacheManager.getInstance().hasCache(adPlacement.getCodeId())) {
        if (expressAdListener != null) {
          expressAdListener.onError(900400, "网络异常，请稍后再试");
        }
        runnable.run();
        return;
      }
      AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd, pre request data");
      // After this pre-request, control falls through to the normal SDK load below rather than
      // returning.
      AdCacheManager.getInstance().preRequest(adPlacement.getCodeId(), false);
    }
    // Effectively final copy of the identity, for capture by the anonymous listener.
    final String str3 = str2;
    this.adNative.loadBannerExpressAd(AdRequestFactory.createAdSlot(adPlacement, str2),
        new TTAdNative.NativeExpressAdListener() {
          @Override
          public void onError(int i2, String str4) {
            AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd onError, code = " + i2 + " : " + str4);
            NGAdBase.ExpressAdListener expressAdListener2 = expressAdListener;
            if (expressAdListener2 != null) {
              expressAdListener2.onError(i2, str4);
            }
            // No ad object exists on this path, so the sdk name and slot id are sent as "no_param"
            // instead of being read from mediation info.
            AdEventTracker.create().adType("banner").sdkName("no_param").slotId("no_param").codeId(adPlacement.getCodeId())
                .dataIdentity(str3).reportFail(i2, str4);
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
          public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            AdLogger.log("NGAdSdk_Log#", "loadBannerExpressAd onNativeExpressAdLoad list size = " + list.size());
            ArrayList<NGExpressAd> arrayList = new ArrayList<>();
            // Each wrapper carries the placement's code id and this request's identity, in the
            // same order the SDK returned the ads.
            for (TTNativeExpressAd tTNativeExpressAd : list) {
              arrayList.add(new ExpressAdWrapper(tTNativeExpressAd, adPlacement.getCodeId(), str3));
            }
            NGAdBase.ExpressAdListener expressAdListener2 = expressAdListener;
            if (expressAdListener2 != null) {
              expressAdListener2.onExpressAdLoad(arrayList);
            }
            // Mediation info is read only from the first ad. An empty list still reaches the
            // listener and still records a cache request, but no success event is sent.
            if (!list.isEmpty()) {
              MediationAdEcpmInfo showEcpm = list.get(0).getMediationManager().getShowEcpm();
              AdEventTracker.create().adType("banner").sdkName(showEcpm.getSdkName()).slotId(showEcpm.getSlotId())
                  .codeId(adPlacement.getCodeId()).dataIdentity(str3).reportSuccess();
            }
            // Passes type code 1 so the cache request matches the banner format.
            AdCacheManager.getInstance().cacheRequest(AdRequestFactory.createCacheRequest(adPlacement, 1));
            runnable.run();
          }
        });
  }

  /**
   * Follows the banner flow with type code 7. The offline, no-cache path additionally shows the
   * no-network dialog.
   */
  public final void doLoadRewardVideoAd(final AdPlacement adPlacement,
      final NGAdBase.RewardVideoAdListener rewardVideoAdListener) {
    LoadMonitor.onLoadStart();
    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    // Reports the end of the load only once
    final Runnable runnable = new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        if (atomicBoolean.compareAndSet(false, true)) {
          LoadMonitor.onLoadFinish();
        }
      }
    };
    // Code 7 maps to "reward" in buildDataIdentity, so an identity looks like "reward_12345".
    if (!RequestLimiter.tryAcquire(7)) {
      AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd request limit: 请求过快，2s。");
      runnable.run();
      return;
    }
    String str2 = buildDataIdentity(7);
    AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd request dataIdentity: " + str2);
    AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd start");
    AdEventTracker.create().adType("reward").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportRequest();
    if (!NetworkUtils.isNetworkAvailable()) {
      AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd, network is not available");
      AdEventTracker.create().adType("reward").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportNoNetwork();
      if (!AdCacheManager.getInstance().hasCache(adPlacement.getCodeId())) {
        if (rewardVideoAdListener != null) {
          rewardVideoAdListener.onError(900400, "网络异常，请稍后再试");
        }
        // Called after the listener's onError, so the listener hears the error before the dialog
        // appears. Extra params can turn the dialog off.
        showNoNetworkDialog();
        runnable.run();
        return;
      }
      AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd, pre request data");
      AdCacheManager.getInstance().preRequest(adPlacement.getCodeId(), false);
    }
    final String str3 = str2;
    this.adNative.loadRewardVideoAd(AdRequestFactory.createAdSlot(adPlacement, str2),
        new TTAdNative.RewardVideoAdListener() {
          @Override
          public void onError(int i2, String str4) {
            AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd onError, code = " + i2 + " : " + str4);
            NGAdBase.RewardVideoAdListener rewardVideoAdListener2 = rewardVideoAdListener;
            if (rewardVideoAdListener2 != null) {
              rewardVideoAdListener2.onError(i2, str4);
            }
            AdEventTracker.create().adType("reward").sdkName("no_param").slotId("no_param").codeId(adPlacement.getCodeId())
                .dataIdentity(str3).reportFail(i2, str4);
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
          public void onRewardVideoAdLoad(TTRewardVideoAd tTRewardVideoAd) {
            AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd onRewardVideoAdLoad");
            NGAdBase.RewardVideoAdListener rewardVideoAdListener2 = rewardVideoAdListener;
            if (rewardVideoAdListener2 != null) {
              rewardVideoAdListener2.onRewardVideoAdLoad(new RewardAdWrapper(tTRewardVideoAd, adPlacement.getCodeId(), str3));
            }
            // A single ad is returned here, so its mediation info is read directly to fill the
            // success event.
            MediationAdEcpmInfo showEcpm = tTRewardVideoAd.getMediationManager().getShowEcpm();
            AdEventTracker.create().adType("reward").sdkName(showEcpm.getSdkName()).slotId(showEcpm.getSlotId())
                .codeId(adPlacement.getCodeId()).dataIdentity(str3).reportSuccess();
            // Success is tracked and cached on the load callback, not on the cached callback
            // below. The cached callback does not finish the load either.
            AdCacheManager.getInstance().cacheRequest(AdRequestFactory.createCacheRequest(adPlacement, 7));
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
          public void onRewardVideoCached(TTRewardVideoAd tTRewardVideoAd) {
            AdLogger.log("NGAdSdk_Log#", "loadRewardVideoAd onRewardVideoCached");
            NGAdBase.RewardVideoAdListener rewardVideoAdListener2 = rewardVideoAdListener;
            if (rewardVideoAdListener2 != null) {
              rewardVideoAdListener2.onRewardVideoCached(new RewardAdWrapper(tTRewardVideoAd, adPlacement.getCodeId(), str3));
            }
          }

          // Parameterless overload required by the SDK interface; it does nothing.
          @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
          public void onRewardVideoCached() {
          }
        });
  }

  /**
   * Returns a new NGAdError with code 900400 and the same message the other loaders pass to
   * onError. The splash listener takes an error object rather than a code and a message.
   */
  public static NGAdError createNetworkError() {
    return new NGAdError() {
      @Override // cn.alletia.nga.ad.NGAdError
      public int getCode() {
        return 900400;
      }

      @Override // cn.alletia.nga.ad.NGAdError
      public String getMsg() {
        return "网络异常，请稍后再试";
      }
    };
  }

  /**
   * Maps type code 1, 3, 7 or 10 to banner, splash, reward or fullscreen and appends the current
   * time in milliseconds. An unmapped code such as 5 at 12345 ms gives "_12345". Two calls within
   * the same millisecond for the same type give equal strings.
   */
  public static String buildDataIdentity(int adType) {
    String str;
    if (adType == 1) {
      str = "banner";
    } else if (adType == 3) {
      str = "splash";
    } else if (adType == 7) {
      str = "reward";
    } else {
      str = adType == 10 ? "fullscreen" : "";
    }
    return str + "_" + System.currentTimeMillis();
  }

  /**
   * Shown only from the reward path. It is skipped only when extra params hold
   * showNetWorkDialogRewardVideo set to false; a null map or a missing key still shows it. A value
   * there that is not a Boolean makes the cast throw ClassCastException.
   */
  public final void showNoNetworkDialog() {
    Map<String, Object> extraParams = NGAdSdk.getInstance().getConfig().getExtraParams();
    if (extraParams != null) {
      Object obj = extraParams.get("showNetWorkDialogRewardVideo");
      if (obj != null && !((Boolean) obj).booleanValue()) {
        return;
      }
    }
    // setCancelable(false) means the dialog can be closed only through one of its two buttons, not
    // with back or an outside tap.
    new AlertDialog.Builder(this.context).setTitle("提示")
        .setMessage("当前无网络可用，请联网后再试！").setPositiveButton("联网", new DialogInterface.OnClickListener() {
      @Override // android.content.DialogInterface.OnClickListener
      public void onClick(DialogInterface dialogInterface, int i2) {
        CsjAdLoader.this.openNetworkSettings(dialogInterface, i2);
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override // android.content.DialogInterface.OnClickListener
      public void onClick(DialogInterface dialogInterface, int i2) {
        if (dialogInterface != null) {
          dialogInterface.dismiss();
        }
      }
    }).setCancelable(false).show();
  }

  /**
   * Dismisses the dialog before launching the system settings screen through the
   * "android.settings.SETTINGS" action. The click index is not consulted.
   */
  private void openNetworkSettings(DialogInterface dialogInterface, int i2) {
    if (dialogInterface != null) {
      dialogInterface.dismiss();
    }
    Intent intent = new Intent("android.settings.SETTINGS");
    this.context.startActivity(intent);
  }

  /**
   * Mirrors the reward flow with type code 10 and FullScreenAdWrapper, but without the no-network
   * dialog on the offline, no-cache path.
   */
  public final void doLoadFullScreenVideoAd(final AdPlacement adPlacement,
      final NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener) {
    LoadMonitor.onLoadStart();
    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    // Reports the end of the load only once
    final Runnable runnable = new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        if (atomicBoolean.compareAndSet(false, true)) {
          LoadMonitor.onLoadFinish();
        }
      }
    };
    if (!RequestLimiter.tryAcquire(10)) {
      AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd request limit: 请求过快，2s。");
      runnable.run();
      return;
    }
    String str2 = buildDataIdentity(10);
    AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd request dataIdentity: " + str2);
    AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd start");
    AdEventTracker.create().adType("fullscreen").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportRequest();
    if (!NetworkUtils.isNetworkAvailable()) {
      AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd, network is not available");
      AdEventTracker.create().adType("fullscreen").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportNoNetwork();
      if (!AdCacheManager.getInstance().hasCache(adPlacement.getCodeId())) {
        if (fullScreenVideoAdListener != null) {
          fullScreenVideoAdListener.onError(900400, "网络异常，请稍后再试");
        }
        runnable.run();
        return;
      }
      AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd, pre request data");
      AdCacheManager.getInstance().preRequest(adPlacement.getCodeId(), false);
    }
    final String str3 = str2;
    this.adNative.loadFullScreenVideoAd(AdRequestFactory.createAdSlot(adPlacement, str2),
        new TTAdNative.FullScreenVideoAdListener() {
          @Override
          public void onError(int i2, String str4) {
            AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd onError, code = " + i2 + " : " + str4);
            NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener2 = fullScreenVideoAdListener;
            if (fullScreenVideoAdListener2 != null) {
              fullScreenVideoAdListener2.onError(i2, str4);
            }
            AdEventTracker.create().adType("fullscreen").sdkName("no_param").slotId("no_param").codeId(adPlacement.getCodeId())
                .dataIdentity(str3).reportFail(i2, str4);
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
          public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
            AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd onFullScreenVideoAdLoad");
            NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener2 = fullScreenVideoAdListener;
            if (fullScreenVideoAdListener2 != null) {
              fullScreenVideoAdListener2.onFullScreenVideoAdLoad(
                  new FullScreenAdWrapper(tTFullScreenVideoAd, adPlacement.getCodeId(), str3));
            }
            MediationAdEcpmInfo showEcpm = tTFullScreenVideoAd.getMediationManager().getShowEcpm();
            AdEventTracker.create().adType("fullscreen").sdkName(showEcpm.getSdkName()).slotId(showEcpm.getSlotId())
                .codeId(adPlacement.getCodeId()).dataIdentity(str3).reportSuccess();
            // As with reward, success tracking, the cache request and the load finish all happen
            // on the load callback and never on the cached callbacks below.
            AdCacheManager.getInstance().cacheRequest(AdRequestFactory.createCacheRequest(adPlacement, 10));
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
          public void onFullScreenVideoCached(TTFullScreenVideoAd tTFullScreenVideoAd) {
            AdLogger.log("NGAdSdk_Log#", "loadFullScreenVideoAd onFullScreenVideoCached");
            NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener2 = fullScreenVideoAdListener;
            if (fullScreenVideoAdListener2 != null) {
              fullScreenVideoAdListener2.onFullScreenVideoCached(
                  new FullScreenAdWrapper(tTFullScreenVideoAd, adPlacement.getCodeId(), str3));
            }
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
          public void onFullScreenVideoCached() {
          }
        });
  }

  /**
   * The listener receives NGAdError objects instead of codes. The load counts as finished on load
   * failure, render failure or render success, not on load success.
   */
  public final void doLoadSplashAd(final AdPlacement adPlacement,
      final NGAdBase.SplashAdListener splashAdListener, final int i2) {
    LoadMonitor.onLoadStart();
    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    // Reports the end of the load only once
    final Runnable runnable = new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        if (atomicBoolean.compareAndSet(false, true)) {
          LoadMonitor.onLoadFinish();
        }
      }
    };
    // Code 3 maps to "splash" in buildDataIdentity.
    if (!RequestLimiter.tryAcquire(3)) {
      AdLogger.log("NGAdSdk_Log#", "loadSplashAd request limit: 请求过快，2s。");
      runnable.run();
      return;
    }
    String str2 = buildDataIdentity(3);
    AdLogger.log("NGAdSdk_Log#", "loadSplashAd request dataIdentity: " + str2);
    AdLogger.log("NGAdSdk_Log#", "loadSplashAd start");
    AdEventTracker.create().adType("splash").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportRequest();
    if (!NetworkUtils.isNetworkAvailable()) {
      AdLogger.log("NGAdSdk_Log#", "loadSplashAd, network is not available");
      AdEventTracker.create().adType("splash").codeId(adPlacement.getCodeId()).dataIdentity(str2).reportNoNetwork();
      if (!AdCacheManager.getInstance().hasCache(adPlacement.getCodeId())) {
        if (splashAdListener != null) {
          // Gets a new 900400 error object from createNetworkError, since onSplashLoadFail takes
          // an error object.
          splashAdListener.onSplashLoadFail(createNetworkError());
        }
        runnable.run();
        return;
      }
      AdLogger.log("NGAdSdk_Log#", "loadSplashAd, pre request data");
      AdCacheManager.getInstance().preRequest(adPlacement.getCodeId(), false);
    }
    final String str3 = str2;
    // i2 is the value originally passed to loadSplashAd and goes to the SDK as its last argument.
    this.adNative.loadSplashAd(AdRequestFactory.createAdSlot(adPlacement, str2),
        new TTAdNative.CSJSplashAdListener() {
          @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
          public void onSplashLoadSuccess(CSJSplashAd cSJSplashAd) {
            AdLogger.log("NGAdSdk_Log#", "loadSplashAd onSplashLoadSuccess");
            NGAdBase.SplashAdListener splashAdListener2 = splashAdListener;
            if (splashAdListener2 != null) {
              splashAdListener2.onSplashLoadSuccess(
                  new SplashAdWrapper(CsjAdLoader.getContext(CsjAdLoader.this), cSJSplashAd, adPlacement.getCodeId(), str3));
            }
            // Load success sends no tracker event and does not run the runnable. The success or
            // failure event comes later from one of the render callbacks.
            AdCacheManager.getInstance().cacheRequest(AdRequestFactory.createCacheRequest(adPlacement, 3));
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
          public void onSplashLoadFail(CSJAdError cSJAdError) {
            AdLogger.log("NGAdSdk_Log#", "loadSplashAd onSplashLoadFail");
            NGAdBase.SplashAdListener splashAdListener2 = splashAdListener;
            if (splashAdListener2 != null) {
              // Load failure wraps the SDK error for the listener and finishes the load, but sends
              // no tracker event.
              splashAdListener2.onSplashLoadFail(new AdErrorWrapper(cSJAdError));
            }
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
          public void onSplashRenderFail(CSJSplashAd cSJSplashAd, CSJAdError cSJAdError) {
            AdLogger.log("NGAdSdk_Log#", "loadSplashAd onSplashRenderFail, csjAdError = " + cSJAdError.getCode() + " : " + cSJAdError.getMsg());
            NGAdBase.SplashAdListener splashAdListener2 = splashAdListener;
            if (splashAdListener2 != null) {
              splashAdListener2.onSplashRenderFail(
                  new SplashAdWrapper(CsjAdLoader.getContext(CsjAdLoader.this), cSJSplashAd, adPlacement.getCodeId(), str3),
                  new AdErrorWrapper(cSJAdError));
            }
            // Unlike the other failure paths, an ad object exists here, so the fail event carries
            // real mediation sdk name and slot id together with the SDK error code and message.
            MediationAdEcpmInfo showEcpm = cSJSplashAd.getMediationManager().getShowEcpm();
            AdEventTracker.create().adType("splash").sdkName(showEcpm.getSdkName()).slotId(showEcpm.getSlotId())
                .codeId(adPlacement.getCodeId()).dataIdentity(str3).reportFail(cSJAdError.getCode(), cSJAdError.getMsg());
            runnable.run();
          }

          @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
          public void onSplashRenderSuccess(CSJSplashAd cSJSplashAd) {
            AdLogger.log("NGAdSdk_Log#", "loadSplashAd onSplashRenderSuccess");
            NGAdBase.SplashAdListener splashAdListener2 = splashAdListener;
            if (splashAdListener2 != null) {
              splashAdListener2.onSplashRenderSuccess(
                  new SplashAdWrapper(CsjAdLoader.getContext(CsjAdLoader.this), cSJSplashAd, adPlacement.getCodeId(), str3));
            }
            MediationAdEcpmInfo showEcpm = cSJSplashAd.getMediationManager().getShowEcpm();
            AdEventTracker.create().adType("splash").sdkName(showEcpm.getSdkName()).slotId(showEcpm.getSlotId())
                .codeId(adPlacement.getCodeId()).dataIdentity(str3).reportSuccess();
            runnable.run();
          }
        }, i2);
  }
}
