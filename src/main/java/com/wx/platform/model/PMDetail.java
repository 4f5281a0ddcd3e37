/*
 * Holds three strings, desc, order and paytype, all null until set either directly through the
 * public fields or through the setters.
 */
package com.wx.platform.model;

public class PMDetail {

    public String desc;
    public String order;
    public String paytype;

    public String getDesc() {
        return desc;
    }

    public String getOrder() {
        return order;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
