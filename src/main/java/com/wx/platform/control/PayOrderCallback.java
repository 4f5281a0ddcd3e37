/*
 * Receives the reply to the order request sent by the control center's pay call and decides how
 * payment goes on. Both replies first re-enable payment taps and close the loading view. A failure
 * shows a message box whose OK click reports the failure. A success either rejects a mismatched
 * order id, sends payment straight to the channel on the UI thread, or opens the pay-method
 * chooser, whose outcome returns through PayResultListener. The helper classes reach the center,
 * activity and listener fields directly.
 */
package com.wx.platform.control;

import android.app.Activity;

import com.wx.pay.ui.PayManager;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.PMDetail;
import com.wx.sdk.utils.PAlertManager;

import java.util.List;

/**
 * 创建订单回调
 *
 */
public class PayOrderCallback implements WXOrderCallBackListener {
	
	public PayOrderCallback(WXControlCenter center, Activity activity, WXPayListener listener) {
		this.center = center;
		this.activity = activity;
		this.listener = listener;
	}
	
	public void runPayOnUiThread() {
		center.runOnUiThread(activity, new PayRunnable(this));
	}

	@Override
	public void orderFailure(String msg) {
		center.isCanClickP = true;
		if (WXControlCenter.getAlertManager(center) != null) {
			WXControlCenter.getAlertManager(center).dissmissLoadingView();
		}
		PAlertManager.showMessageOK(activity,
			msg, new PayFailureAlertListener(this, msg));
	}

	@Override
	public void orderSuccess(List<PMDetail> payways, String orderID) {
		center.isCanClickP = true;
		if (WXControlCenter.getAlertManager(center) != null) {
			WXControlCenter.getAlertManager(center).dissmissLoadingView();
		}
		// A returned id that differs from center.payInfo's means the reply is for another order; a
		// null on either side skips this check.
		if (orderID != null
				&& center.payInfo.getOrderId() != null
				&& !orderID.equals(center.payInfo.getOrderId())) {
			listener.onPayFailure("创建订单失败，请重试", orderID);
			return;
		}
		if (payways != null && payways.size() > 0) {
			// A lone pay way of type "6" skips the chooser, as does an empty or null list.
			if (payways.size() == 1
					&& "6".equals(payways.get(0).getPaytype())) {
				runPayOnUiThread();
			} else {
				// When the setting has not loaded, the chooser is not shown and the listener hears
				// of a failure.
				if (center.getWxSetting().isSuccessful()) {
					PayManager.getInstance().show(
							activity,
							payways,
							center.payInfo.getOrderId(),
							center.payInfo.getProductName(),
							"" + center.payInfo.getPrice(),
							new PayResultListener(this));
				} else {
					listener.onPayFailure("创建订单失败，请重试", orderID);
				}
			}
		} else {
			runPayOnUiThread();
		}
	}
	
	public final WXControlCenter center;
	public final Activity activity;
	public final WXPayListener listener;

}
