/*
 * Hands the center's current pay info and the order's activity to the channel's pay call, on the
 * UI thread.
 */
package com.wx.platform.control;

public class PayRunnable implements Runnable {

	public PayRunnable(PayOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		WXControlCenter.getChannel().pay(callback.activity,
				callback.center.payInfo);
	}

	public final PayOrderCallback callback;

}
