/*
 * Callback for a generic request: the response body on success, or a failure signal with no body.
 */
package com.selrito.platform.common;

public interface WXHttpListener {

    void onResponseSucceed(String body);

    void onResponseFailure();
}
