/*
 * On the OK click of an order-failure message box, reports the stored message and the control
 * center's current order id to the pay listener.
 */
package com.wx.platform.control;

import com.wx.sdk.utils.PAlertManager;

public class PayFailureAlertListener implements PAlertManager.onClickListener {

	public PayFailureAlertListener(PayOrderCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void onClick() {
		callback.listener.onPayFailure(message,
				callback.center.payInfo.getOrderId());
	}

	public final PayOrderCallback callback;
	public final String message;

}
