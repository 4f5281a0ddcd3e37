/*
 * Receives the outcome of the switch request: either a failure message or the boolean read from
 * the reply.
 */
package com.selrito.platform.callback;

public interface WXSwitchBoolListener {

    void onFailure(String msg);

    void onSuccess(boolean switchBool);
}
