package com.wx.sdk.callback;

/**
 * Tap on a floating buoy.
 */
public interface FloastCallBack {
    /**
     * Takes no arguments, so it does not say which buoy was tapped.
     */
    void onClick();
}
