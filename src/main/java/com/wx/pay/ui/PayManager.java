/*
 * Process-wide holder that opens a PayDialog and remembers the listener from the most recent show
 * call. PayWebDialog later reads that listener through getListener to report the order check
 * result.
 */
package com.wx.pay.ui;

import android.app.Activity;

import com.wx.platform.model.PMDetail;

import java.util.List;

/**
 * 充值显示管理器
 */
public class PayManager {


    public static PayManager instance;

    /**
     * The instance is created lazily with double-checked locking on the class.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }


    public PayListener listener;

    public PayListener getListener() {
        return listener;
    }

    public void show(Activity activity, List<PMDetail> payItems, String orderId, String productName,  String price,PayListener listener) {
        new PayDialog(activity, payItems, orderId, productName,price,listener);
        this.listener=listener;
    }
}
