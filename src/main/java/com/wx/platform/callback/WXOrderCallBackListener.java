/*
 * Order creation callback: the order id with its list of PMDetail pay ways, or a failure message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.PMDetail;

import java.util.List;

public interface WXOrderCallBackListener {

    void orderFailure(String msg);

    void orderSuccess(List<PMDetail> payways, String orderId);
}
