package com.wx.sdk.callback;

/**
 * Tells that the screenshot dialog was closed.
 */
public interface PScreenShotUIListener {
    /**
     * Takes no arguments, so it does not tell what happened in the dialog.
     */
    void onDismiss();
}
