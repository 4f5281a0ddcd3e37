/*
 * Callback pair for the result of initialization, with a message string on each side.
 */
package com.selrito.platform.callback;

public interface WXInitListener{

    public void onInitSuccess(String msg);

    public void onInitFailure(String msg);
}
