/*
 * Relays the pay-method chooser's outcome. Dismissing it starts channel payment on the UI thread,
 * and a failure goes to the pay listener. A success is reported, then handed to the channel's pay
 * handler with the price over 100.
 */
package com.wx.platform.control;

import com.wx.pay.ui.PayListener;

public class PayResultListener implements PayListener {

	public PayResultListener(PayOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss() {
		callback.runPayOnUiThread();
	}

	@Override
	public void onFailure(String msg) {
		callback.listener.onPayFailure(msg,
				callback.center.payInfo.getOrderId());
	}

	@Override
	public void onSuccess() {
		callback.listener.onPaySuccess(
				callback.center.payInfo.getOrderId());
		WXControlCenter.getChannel().payHandler(callback.center.payInfo.getOrderId(),
				"" + callback.center.payInfo.getPrice() / 100);
	}

	public final PayOrderCallback callback;
}
