/*
 * Singleton that fetches a channel ID-card switch and an ID query, then enforces a play-time
 * limit. init always requests the switch, and login requests it only while isInit is false; a
 * non-null reply sets isInit and stores isChecked. getChannelIdQuery remembers the activity and
 * sends the query; ChannelIdQueryCallBack stores the result in mChannelIdQuery and calls
 * startTimer. When the countdown finishes, onFinish shows the query message in a dialog that
 * closes the activity. showMessageUi posts dialogs to the main thread, and without an activity the
 * one-argument form kills the process.
 */
package com.wx.platform.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wx.api.ApiRequests;
import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.s.countdown.Countdown;
import com.wx.s.countdown.CountdownListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.ChannelSwitchIdCardBean;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class WXAntiadditionHelper implements CountdownListener {

    public static final String TAG = "WXAntiadditionHelper";

    public static final String MSG_NET_ERROR = "网络连接失败,请检查网络";
    public static final String MSG_NOT_ADULT = "由于您未满18周岁,无法进入游戏,请点击确认退出游戏";
    public static final String MSG_AUTH_FAIL = "由于您实名信息异常,请点击确认退出游戏";

    public Activity mActivity;
    public Countdown timer;
    public ChannelIdQuery mChannelIdQuery;
    public boolean isInit = false;
    public boolean isChecked = false;
    public static WXAntiadditionHelper sInstance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each constructing one.
     */
    public static WXAntiadditionHelper getInstance() {
        if (sInstance == null) {
            synchronized (WXAntiadditionHelper.class) {
                if (sInstance == null) {
                    sInstance = new WXAntiadditionHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity activity) {
        LogUtils.e(TAG,"init...");
        getChannelSwitchIdCard();

    }

    public void login(Activity activity) {
        // Once a switch request has succeeded, login sends nothing; onError and onFailure reset
        // isInit, so a later login retries.
        if (!isInit) {
            LogUtils.e(TAG,"login...");
            getChannelSwitchIdCard();
        }

    }

    /**
     * 获取渠道开关
     */
    private void getChannelSwitchIdCard() {
        ApiRequests.getChannelIdcardSwitch(new PCallBack<ChannelSwitchIdCardBean>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(ChannelSwitchIdCardBean response) {
                // A null response leaves both isInit and isChecked unchanged.
                if (response != null) {
                    isInit = true;
                    isChecked = response.isS();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "onError...");
                isInit = false;
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                LogUtils.d(TAG, "onFailure...");
                isInit = false;
            }
        });
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void getChannelIdQuery(Activity mActivity, ChannelIdQueryListener listener) {
        // Kept so onFinish can show the final dialog on this activity after the countdown ends.
        this.mActivity = mActivity;
        ApiRequests.queryInfantInfo(new ChannelIdQueryCallBack(this, listener, mActivity));
    }

    /**
     * Does nothing when the activity or listener is null; posting to the main looper lets callers
     * on any thread show the dialog.
     */
    public void showMessageUi(Activity mActivity, String msg, PAlertManager.onClickListener clickListener) {
        if (mActivity != null && clickListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PAlertManager.showMessageOK(mActivity, msg, clickListener);
                }
            });
        }
    }

    public void showMessageUi(Activity mActivity, String msg) {
        if (mActivity != null) {
            new Handler(Looper.getMainLooper()).post(new MessageUiTask(this, mActivity, msg));
        } else {
            // With no activity a dialog cannot be shown, so the process is ended directly.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void startTimer() {
        Log.i("wx_WXAntiadditionHelper", "开启防沉迷倒计时");
        // Without a stored query result, no timer starts.
        if (mChannelIdQuery == null) {
            return;
        }
        Log.i("wx_WXAntiadditionHelper", "剩余游玩时间: " + mChannelIdQuery.getLtime());
        // The ltime value is multiplied by 1000 with a 1000L interval; e.g. ltime 60 gives
        // Countdown(60000, 1000L).
        timer = new Countdown(mChannelIdQuery.getLtime() * 1000, 1000L);
        timer.setListener(this);
        timer.start();
    }


    /**
     * 计时器调用
     */
    @Override
    public void onTick(int lastTime) {
    }

    @Override
    public void onFinish() {
        // The timer is cancelled and cleared before the message is shown, so a later startTimer
        // builds a fresh one.
        if (timer != null) {
            timer.cancelTimer();
            timer = null;
        }
        if (mChannelIdQuery != null) {
            // Uses the one-argument showMessageUi, whose dialog button finishes the activity, or
            // kills the process if no activity was stored.
            showMessageUi(mActivity, mChannelIdQuery.getMsg());
        }
    }


}
