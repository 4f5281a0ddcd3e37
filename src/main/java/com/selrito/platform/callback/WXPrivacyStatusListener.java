/*
 * Single callback that delivers the privacy agreement status as a boolean.
 */
package com.selrito.platform.callback;

public interface WXPrivacyStatusListener {

    /**
     * @param status 隐私协议状态
     */
    void onPrivacyStatusCallback(boolean status);
}
