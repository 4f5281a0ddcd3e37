package com.wx.sdk.callback;

/**
 * Tells the game to quit.
 */
public interface PExitListener {
    /**
     * Only success exists; there is no failure or cancel callback.
     */
    void onExitSuccess(String msg);
}
