/*
 * Holds one purchase record: an int id, product and order identifiers, the user id, amount, pay
 * time, and role, server, product and extra details. Fields are public, each has a getter and
 * setter that pass the value through, and toString lists all twelve fields.
 */
package com.wx.sdk.model;

public class RecorderInfo {
    /**
     * id is a primitive int that starts at 0 until setId runs; nothing here generates it.
     */
    public int id;

    public String productId;

    /**
     * cpOrderId and p8OrderId are two separate order references kept side by side; neither is
     * derived from the other here.
     */
    public String cpOrderId;
    public String p8OrderId;
    public String uid;
    /**
     * money is held as a string with no parsing or format check.
     */
    public String money;
    /**
     * payTime is a boxed Long, so it can be null. Unboxing a null result of getPayTime into a long
     * throws a NullPointerException.
     */
    public Long payTime;
    public String roleid;
    public String rolename;
    public String serverid;
    public String productName;
    public String extraInfo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getP8OrderId() {
        return p8OrderId;
    }

    public void setP8OrderId(String p8OrderId) {
        this.p8OrderId = p8OrderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * payTime and id print bare while the string fields are quoted, for example payTime=null next
     * to money='6'.
     */
    @Override
    public String toString() {
        return "RecorderInfo{" +
                "id=" + id +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", p8OrderId='" + p8OrderId + '\'' +
                ", uid='" + uid + '\'' +
                ", money='" + money + '\'' +
                ", payTime=" + payTime +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", serverid='" + serverid + '\'' +
                ", productName='" + productName + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
