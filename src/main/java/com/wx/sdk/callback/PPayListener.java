package com.wx.sdk.callback;

/**
 * Result of a payment, with the message and the order id.
 */
public interface PPayListener {
    void onPaySuccess(String msg, String order);

    /**
     * Failure passes the order id as well as the message.
     */
    void onPayFailure(String msg, String order);
}
