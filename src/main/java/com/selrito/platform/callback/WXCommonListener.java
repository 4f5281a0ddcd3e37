package com.selrito.platform.callback;

/**
 * 通用回调
 */
public interface WXCommonListener<T> {

    /**
     * 成功
     */
    void onSuccess(T t);

    /**
     * 失败
     */
    void onFailure(String msg);
}
