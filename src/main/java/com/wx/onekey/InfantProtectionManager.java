/*
 * Tracks a per-user daily play-time allowance as one shared countdown that ticks once per second.
 * start takes the smaller of the requested seconds and the seconds saved for today's date and
 * user, then runs the timer with this object as its listener. onTick shows a one-time warning near
 * the end. Pausing, resuming, the warning and the finish all save and send the remaining seconds
 * through reportTime, so a later start on the same day resumes from that value. At zero, the user
 * gets either a server status report or an exit prompt, depending on whether an id card is on
 * file.
 */
package com.wx.onekey;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.s.countdown.Countdown;
import com.wx.s.countdown.CountdownListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

/**
 * 未成年时间管理
 */
public class InfantProtectionManager implements CountdownListener {
    /**
     * Created lazily on the first getInstance call; the second check inside the synchronized block
     * stops two racing callers from each creating one.
     */
    public static InfantProtectionManager instance;
    public Countdown countdownTimer;
    public UserInfo userInfo;
    /**
     * Zero disables the warning in onTick. start keeps the old value when passed zero, but reset
     * sets it to zero first whenever a timer was already running.
     */
    public int thresholdSeconds = 0; // 触发提示的剩余秒数
    public String tickMessage; // 倒计时提示信息
    public String finishMessage; // 倒计时结束提示信息
    public boolean alertShown = false; // 标志是否已显示过提示

    public static InfantProtectionManager getInstance() {
        if (instance == null) {
            synchronized (InfantProtectionManager.class) {
                if (instance == null) {
                    instance = new InfantProtectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * time and thresholdSeconds are in seconds; a time of zero returns before touching any running
     * timer.
     */
    public void start(int time, int thresholdSeconds, String tickMessage, String finishMessage) {
        if (time == 0) {
            return;
        }
        if (countdownTimer != null) {
            reset();
        }

        userInfo = SdkController.getCurrentUser();
        alertShown = false; // 重置标志
        this.tickMessage = tickMessage;
        this.finishMessage = finishMessage;

        if (thresholdSeconds != 0) {
            this.thresholdSeconds = thresholdSeconds;
        }
        // With no current user no timer starts, and pauseTimer and resumeTimer then do nothing
        // because they check userInfo.
        if (countdownTimer == null && userInfo != null) {
            // The key joins a date string and the uid, so saved time applies per user per day, and
            // the large default means a missing entry does not lower time. Example: time 3600 with
            // 1200 saved gives a 1200-second countdown of 1200000 ms.
            int localTime = SPutils.getUtils(SdkController.getActivity()).getInt("infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid(), 1000000);
            if (localTime < time) {
                time = localTime;
            }
            LogUtils.e("Point", "未成年保护,开启计时:" + time);
            countdownTimer = new Countdown(time * 1000, 1000L);
            countdownTimer.setListener(this);
            countdownTimer.start();
        }
    }

    /**
     * 取消定时器
     */
    public final void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancelTimer();
            countdownTimer = null;
        }
    }

    /**
     * 上报时间到接口
     */
    public final void reportTime() {
        // Only users whose id card field is empty are saved and reported. Callers must make sure
        // userInfo and countdownTimer are set, since both are dereferenced here.
        if (!TextUtils.isEmpty(userInfo.getIdcard())) {
            return;
        }
        // Stored under the same key that start reads, so the next start on this day resumes from
        // this remaining value.
        SPutils.getUtils(SdkController.getActivity()).putInt("infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid(), countdownTimer.getRemainingSeconds());
        LogUtils.e("Point", "未成年保护,计时上报:" + countdownTimer.getRemainingSeconds());
        ApiRequests.reportInfantTime(userInfo.getUid(), countdownTimer.getRemainingSeconds() + "", new PCallBack<HttpStatus>() {
            @Override
            public void onSuccess(HttpStatus httpStatus) {
                httpStatus.getResult();
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * 暂停计时器
     */
    public void pauseTimer() {
        if (countdownTimer != null && userInfo != null) {
            // While pendingNotice is set, the countdown keeps running instead of pausing; in both
            // cases the current remaining time is saved and reported.
            if (!SdkController.getInstance().pendingNotice) {//待提示标识位
                countdownTimer.pause();
            } else {
                LogUtils.e("Point", "未成年保护,继续计时:" + countdownTimer.getRemainingSeconds());
            }
            reportTime();
        }
    }

    /**
     * 恢复计时器
     */
    public void resumeTimer() {
        if (countdownTimer != null && userInfo != null) {
            countdownTimer.resume();
            LogUtils.e("Point", "未成年保护,恢复计时:" + countdownTimer.getRemainingSeconds());
            // The report is sent only while pendingNotice is set.
            if (SdkController.getInstance().pendingNotice) {//待提示标识位
                reportTime();
            }
        }
    }

    @Override
    public void onFinish() {

        // Saves and reports the final remaining time before cancelTimer drops the timer at the
        // end.
        pauseTimer();
        if (userInfo != null) {
            // Users with an id card get status 1 sent to the server instead of a dialog. Others
            // must confirm finishMessage, which then calls the exit listener if one is set.
            if (!TextUtils.isEmpty(userInfo.getIdcard())) {
                SdkController.getInstance().reportInfantStatus(userInfo.getUid(), "1", null);
            } else {
                PAlertManager.showMessageOK(SdkController.getActivity(), finishMessage, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        // 通过exitListener的onExitSuccess通知接入方退出
                        PExitListener exitListener = SdkController.getInstance().getExitListener();
                        if (exitListener != null) {
                            exitListener.onExitSuccess("");
                        }
                    }
                });

            }
        }


        cancelTimer();
    }

    @Override
    public void onTick(int remainingSeconds) {
        // alertShown limits this to one dialog per start. Example: a threshold of 300 fires on the
        // first tick at or below 300 remaining seconds.
        if (!alertShown && thresholdSeconds != 0 && remainingSeconds <= thresholdSeconds) {
            // 弹出提示框
            PAlertManager.showMessageOK(SdkController.getActivity(), tickMessage, null);
            alertShown = true; // 标记已显示
            reportTime();
        }
    }

    /**
     * Does nothing when no timer exists, so fields from an earlier start remain until the next
     * start overwrites them.
     */
    public void reset() {
        if (countdownTimer != null) {
            countdownTimer.cancelTimer();
            alertShown = false; // 重置标志
            thresholdSeconds = 0;
            tickMessage = "";
            finishMessage = "";
            userInfo = null;
            countdownTimer = null;
        }
    }
}
