package com.selrito.platform.common;

import android.app.Activity;

import com.wx.data.DomainCallback;
import com.wx.data.DomainFetchTask;

/**
 * GETs a text file through DomainFetchTask; the listener hears on the main thread.
 */
public class WXHttpTask {

    /**
     * The listener must be non-null. It hears exactly what DomainCallback reports: the body on
     * success, nothing on error.
     */
    public void download(Activity activity, String url, final WXHttpListener listener) {
        new DomainFetchTask().start(activity, url, new DomainCallback() {
            @Override
            public void onDomainReceived(String body) {
                listener.onResponseSucceed(body);
            }

            @Override
            public void onDomainError() {
                listener.onResponseFailure();
            }
        });
    }
}
