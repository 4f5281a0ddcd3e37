/*
 * Receives the outcome of the agreement-version request: either a failure message or the integer
 * version read from the reply.
 */
package com.selrito.platform.callback;

public interface WXDealVersionListener {

    void onFailure(String msg);

    void onSuccess(int version);
}
