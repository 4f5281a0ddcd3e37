/*
 * Receives the outcome of the agreement-content request: either a failure message or the first and
 * secondary content strings.
 */
package com.selrito.platform.callback;

public interface WXDealContentListener {

    void onFailure(String msg);

    void onSuccess(String first, String secondary);
}
