package com.wx.sdk.callback;

/**
 * Result of the phone-binding status query.
 */
public interface PQueryBindingPhoneStatusListener {
    /**
     * false is a successful answer; onFailure means the query itself failed.
     */
    void onSucceed(boolean bound);

    void onFailure(String msg);
}
