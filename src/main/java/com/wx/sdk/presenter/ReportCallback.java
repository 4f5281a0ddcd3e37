/*
 * Marker callback type; it declares no methods beyond BaseCallback.
 */
package com.wx.sdk.presenter;

import com.wx.core.base.BaseCallback;

public interface ReportCallback extends BaseCallback {
}
