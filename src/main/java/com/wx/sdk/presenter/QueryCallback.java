/*
 * Query callback signalling the start, a result as a type string, or an error.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface QueryCallback extends BaseCallback {
    void onQueryStart();

    void onQueryResult(String type);

    void onQueryError();
}
