/*
 * Pairs an order_id with an img string. The accessors pass values through unchanged, and toString
 * prints both in quotes, with null shown as 'null'.
 */
package com.wx.sdk.model;

public class QrcodePayResult {

    public String order_id;
    public String img;

    public String getImg() {
        return img;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String toString() {
        return "QrcodePayResult{" +
                "order_id='" + order_id + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
