package com.wx.pay.ui;

/**
 * 订单请求回调
 */
public interface PayCallback {


    /**
     * 请求成功
     */
    void onSuccess(String orderId);


    /**
     * 请求失败
     */
    void onFailure(String cause);
}
