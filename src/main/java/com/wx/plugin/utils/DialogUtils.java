/*
 * Shows and hides an untitled, cancelable spinner progress dialog, returning null instead of
 * throwing when it cannot be shown.
 */
package com.wx.plugin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

/**
 * Description: 对话框
 */
public class DialogUtils {

    /**
     * 显示进度框
     *
     * @param title   标题（未使用）
     * @param message 消息体
     * @return Progress dialog
     */
    public static ProgressDialog showProgress(Context context, String title, String message) {
        ProgressDialog dialog;
        try {
            dialog = new ProgressDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(message);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            // Callers get null when construction or show fails, and dismissProgress accepts that
            // null.
            dialog = null;
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 隐藏进度框
     *
     * @param dialog progress对话框
     */
    public static void dismissProgress(ProgressDialog dialog) {
        if (dialog == null)
            return;
        // Only a dialog that is still showing and still has a window is dismissed; a failed
        // dismiss is logged rather than thrown.
        if (dialog.isShowing() && dialog.getWindow() != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
