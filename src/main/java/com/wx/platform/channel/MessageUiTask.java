/*
 * Runnable posted to the main looper by the helper; it shows an OK dialog with the message, and
 * the button finishes this task's activity through FinishOnClickListener.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.sdk.utils.PAlertManager;

public class MessageUiTask implements Runnable {

    public final Activity activity;
    public final String message;

    public MessageUiTask(WXAntiadditionHelper wxAntiadditionHelper, Activity mActivity, String msg) {
        activity = mActivity;
        message = msg;
    }

    @Override
    public void run() {
        PAlertManager.showMessageOK(activity, message, new FinishOnClickListener(MessageUiTask.this));
    }
}
