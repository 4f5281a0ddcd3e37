/*
 * Callback pair that reports either a failure message or a success result as string key-value
 * pairs.
 */
package com.selrito.platform.callback;

import java.util.Map;

public interface WXChannelCallBackListener {

    void onFailure(String msg);

    void onSuccess(Map<String, String> map);
}
