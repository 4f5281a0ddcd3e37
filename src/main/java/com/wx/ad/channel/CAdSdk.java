/*
 * Wraps the ad SDK's two-step startup behind a lazily created singleton. init configures the SDK
 * with the app id and a controller that refuses four device capabilities, and only its success
 * callback calls start. The static isInited flag is shared by every caller and turns later init
 * calls into an immediate success. Results reach the caller only through CInitCallback, whose
 * failed message joins the SDK's code and text as "code: msg".
 */
package com.wx.ad.channel;

import android.app.Activity;
import android.util.Log;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.config.NGAdConfig;
import cn.alletia.nga.config.NGCustomController;

public class CAdSdk extends CBaseAdSdk {

    //渠道日志配置
    private boolean DEBUG = false;
    private final String TAG = "wx_cCAdSdk_uc";
    private final String SDK_VERSION = "1.0.0";

    private static CAdSdk sInstance;
    private static boolean isInited = false;
    /**
     * Passed into the SDK config on every init; each answer is false, so the SDK is told it may
     * not use location, phone state, external writes or audio recording.
     */
    private NGCustomController ngCustomController = new NGCustomController() {
        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return false;
        }

        @Override
        public boolean isCanUsePermissionRecordAudio() {
            return false;
        }
    };

    private CAdSdk() {
    }

    /**
     * Creates the instance on first use; the synchronized recheck stops two threads that both saw
     * null from each building one.
     */
    public static CAdSdk getInstance() {
        if (sInstance == null) {
            synchronized (CAdSdk.class) {
                if (sInstance == null) {
                    sInstance = new CAdSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * 渠道初始化
     *
     * @param activity
     * @param appID
     * @param appKey
     * @param cInitCallback
     */
    public void init(final Activity activity, String appID, String appKey, final CInitCallback cInitCallback) {
        // Flag and app id are joined with no separator, so isInited false and app id 123 print as
        // false123.
        Log.i(TAG, isInited + appID + " init... " + SDK_VERSION);
        // Once init and start have succeeded, later calls skip the SDK entirely and report
        // success at once.
        if (isInited) {
            if (cInitCallback != null) {
                cInitCallback.suceess();
            }
            return;
        }
        // An init failure never reaches start, and because isInited stays false, the next init
        // call runs the SDK init again.
        NGAdSdk.init(activity, new NGAdConfig.Builder()
                .setAppId(appID)
                .setCustomController(ngCustomController)
                .build(), new NGAdSdk.Callback() {
            @Override
            public void success() {
                //初始化成功
                Log.i(TAG, "init success...");

                // start runs only from init's success callback, so the SDK is never started before
                // it has been configured.
                NGAdSdk.start(new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.i(TAG, "success: " + NGAdSdk.isSdkReady());
                        // Set only once start succeeds, so a failed start is tried again next time.
                        isInited = true;
                        if (cInitCallback != null) {
                            cInitCallback.suceess();
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        //SDK初始化失败后，StartMsg里面的code和message
                        Log.e(TAG, "fail: code = " + code + " msg = " + msg);
                        if (cInitCallback != null) {
                            // The two values are joined as text, so code 1 with msg busy reaches
                            // the caller as "1: busy".
                            cInitCallback.failed(code + ": " + msg);
                        }
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                //初始化失败
                Log.e(TAG, "init fail... " + code + " " + msg);
                if (cInitCallback != null) {
                    cInitCallback.failed(code + ": " + msg);
                }
            }
        });
    }

    /**
     * suceess is called when the SDK is already started or once start succeeds; failed is called
     * when either init or start fails.
     */
    public interface CInitCallback {

        void suceess();

        void failed(String msg);
    }
}
