/*
 * Holds the reply to a payment: an order id, a pay URL, an int pay_status and its status_name,
 * each with a pass-through accessor pair. pay_status is a primitive int, so it reads 0 when never
 * set, while the strings read null.
 */
package com.wx.sdk.model;

public class PayResult {
    public String order_id;
    public String pay_url;
    public int pay_status;
    public String status_name;

    public String getOrder_id() {
        return order_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
