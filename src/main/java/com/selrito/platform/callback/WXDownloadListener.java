/*
 * Download callback that adds onDownload to the raw common success/failure listener, so its
 * inherited onSuccess takes an Object.
 */
package com.selrito.platform.callback;

/**
 * 文件下载的回调
 */
public interface WXDownloadListener<T> extends WXCommonListener {

    void onDownload(T t);
}
