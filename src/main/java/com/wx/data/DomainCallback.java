/*
 * Callback pair reporting either a fetched URL string or a failed fetch.
 */
package com.wx.data;

public interface DomainCallback {

    /**
     * 信息的获取
     */
     void onDomainReceived(String url);

    /**
     * 获取异常的
     */
    void onDomainError();

}
