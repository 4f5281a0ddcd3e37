package com.wx.common.http;

/**
 * Results are delivered from HttpTask.onPostExecute, on the main thread.
 */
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
