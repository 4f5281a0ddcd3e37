/*
 * Mutable holder for one purchase request. Product, role, server, order and pricing fields are set
 * one at a time and read back unchanged through the getters. Nothing is checked or converted on
 * set, so unset strings stay null and unset numbers stay zero.
 */
package com.wx.platform.model;

/**
 * Pay request from the game; price is in fen.
 */
public class WXPayInfo {
    private String productId;
    private String productName;
    private String productDesc;
    private int ratio;
    /**
     * The order id is a plain string with no format check; it stays null until setOrderId is
     * called.
     */
    private String orderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * goodsCount is stored on its own; this class never multiplies it with price.
     */
    private int goodsCount;
    private String extraInfo;
    /**
     * Whole fen, per the class comment, so 6 yuan is stored as 600. An int tops out at 2147483647
     * fen, about 21.47 million yuan, before overflow.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
