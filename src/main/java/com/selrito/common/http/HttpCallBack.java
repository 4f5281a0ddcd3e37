/*
 * Receives exactly one of the two outcomes of an asynchronous request.
 */
package com.selrito.common.http;

public interface HttpCallBack {
    /**
     * Http获取数据成功
     */
    void onComplete(Response response);

    /**
     * Http获取数据错误
     */
    void onError(Throwable t);
}
