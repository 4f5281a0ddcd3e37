package com.wx.pay.ui;

/**
 * 充值回调
 */
public interface PayListener {


    /**
     * 充值成功时回调
     */
    void onSuccess();


    /**
     * 充值失败回调
     */
    void onFailure(String cause);


    /**
     * 选择不经网页支付的方式时回调
     */
    void onDismiss();

}
