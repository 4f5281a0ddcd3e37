/*
 * Describes one purchase request: order, ware id, role and server identifiers, amount, product
 * name and extra info, all kept as strings. It implements Serializable, so an instance with its
 * eight fields can be written by Java serialization. Only getProductName changes what it returns.
 */
package com.wx.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {
    public String order;
    public String waresid;
    public String roleid;
    public String rolename;
    public String serverid;
    /**
     * money is held as a string; nothing here parses it or checks that it is a number.
     */
    public String money;
    public String productName;

    public String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getMoney() {
        return money;
    }


    public String getOrder() {
        return order;
    }

    public String getProductName() {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either yields the
        // fixed text ProductName is null. A single space is returned as is.
        return TextUtils.isEmpty(productName) ? "ProductName is null" : productName;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }


    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    /**
     * Reads productName directly, so it prints null where getProductName would return the fixed
     * fallback text.
     */
    @Override
    public String toString() {
        return "PayInfo [order=" + order + ", roleid=" + roleid
                + ", rolename=" + rolename + ", serverid=" + serverid
                + ", money=" + money + ", productName=" + productName
                + ", extraInfo=" + extraInfo + ", waresid=" + waresid + "]";

    }

}
