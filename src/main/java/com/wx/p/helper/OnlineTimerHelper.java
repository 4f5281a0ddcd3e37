/*
 * Runs a repeating background timer that asks ReportHelper to resend submissions. The first run
 * comes five minutes after startTimer, and it repeats every five minutes. Each run acts only while
 * reportEnabled is true and WXSDK reports a logged-in user. pause and resume just flip that flag,
 * so the timer keeps firing. startTimer cancels any earlier timer first, so only one stays alive.
 */
package com.wx.p.helper;

import com.wx.common.tools.LogTools;
import com.wx.report.ReportHelper;
import com.wx.sdk.WXSDK;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimerHelper {
    public Timer timer;
    public static OnlineTimerHelper instance;
    public boolean reportEnabled = false;

    public static OnlineTimerHelper getInstance() {
        if (instance == null) {
            synchronized (OnlineTimerHelper.class) {
                if (instance == null) {
                    instance = new OnlineTimerHelper();
                }
            }
        }
        return instance;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void pause() {
        reportEnabled = false;
    }

    public void resume() {
        reportEnabled = true;
    }

    public void startTimer() {
        cancelTimer();
        timer = new Timer();
        reportEnabled = true;
        // 1000 * 60 * 5 = 300000 ms, used as both the initial delay and the period.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogTools.e("OnlineTimerHelper" , reportEnabled + " ignore start: up ");
                if (reportEnabled && WXSDK.getInstance().getLoginStatus()) {
                    ReportHelper.getInstance().resendSubmit();
                }
            }
        }, 1000 * 60 * 5, 1000 * 60 * 5);
    }
}
