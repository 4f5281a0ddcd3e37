package com.wx.sdk.model;

import java.util.List;

/**
 * Created order: order id, the pay types offered, and no_payment when no pay screen is needed.
 */
public class PayTypeModel {
    public String no_payment;
    public String order_id;
    public String firstChoice;
    /**
     * pay_detail is null until set, like every field here.
     */
    public List<PayDetail> pay_detail;

    public static class PayDetail {
        public String pay_type;
        public String desc;
    }
}
