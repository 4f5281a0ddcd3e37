/*
 * Listener for a one-key login flow: a result with an image string and account number, a failure
 * with code and message, and notifications for the auth page and its buttons.
 */
package com.wx.platform.callback;

/**
 * 融合登录回调
 */
public interface WXOnekeyCallback {

    void onSuccess(String imge, String accountNum);

    void onFail(int code, String msg);


    /**
     * 授权页展示
     */
    void onAuthViewShow(int code, String msg);

    /**
     * 点击客服按钮
     */
    void onClickKefu();

    /**
     * 点击游客登陆
     */
    void onClickVisitor();

    /**
     * 点击其他手机号
     */
    void onClickOtherPhone();

    /**
     * 点击账号按钮
     */
    void onClickAccount();

    /**
     * 点击帮助按钮
     */
    void onClickHelp();

}
