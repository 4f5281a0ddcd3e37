/*
 * Dialog button action that finishes the task's activity, or kills the current process when that
 * activity is null.
 */
package com.wx.platform.channel;

import com.wx.sdk.utils.PAlertManager;

public class FinishOnClickListener implements PAlertManager.onClickListener {
    private final MessageUiTask task;

    public FinishOnClickListener(MessageUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick() {
        if (task.activity != null) {
            task.activity.finish();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
