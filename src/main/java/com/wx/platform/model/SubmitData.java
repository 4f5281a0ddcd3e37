/*
 * Mutable record of a player's role and session details, where typeId marks which event the record
 * stands for using the three TYPEID constants. Every other field is a public String that stays
 * null until set, including balance, vip, the role level and the times, so numeric-looking values
 * travel as text. Getters and setters only read and assign, and toString lists all fields for
 * logging.
 */
package com.wx.platform.model;

public class SubmitData {
    /**
     * Values for typeId; an object whose typeId is never set keeps 0 and so reads as
     * TYPEID_ENTER_SERVER.
     */
    public static final int TYPEID_ENTER_SERVER = 0;// 进入游戏
    public static final int TYPEID_CREATE_ROLE = 1;// 创建角色
    public static final int TYPEID_LEVELUP = 2;// 升级
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String vip;
    public String partyName;
    public String createRoleTime;
    public String sdkUid;
    public String sdkName;
    public String onLineTime;
    /**
     * Plain int with no range check, so values outside 0 to 2 are stored as given.
     */
    public int typeId;//0：标示进入游戏  1：标示创建角色   2：标示升级

    public String getBalance() {
        return balance;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        // Fields are printed without quotes, so an unset field shows as roleId=null and an empty
        // one as roleId= with nothing after it.
        return "SubmitData [roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", zoneId=" + zoneId
                + ", zoneName=" + zoneName + ", balance=" + balance + ", vip="
                + vip + ", partyName=" + partyName + ", createRoleTime="
                + createRoleTime + ", sdkUid=" + sdkUid + ", sdkName="
                + sdkName + ", onLineTime=" + onLineTime + ", typeId=" + typeId
                + "]";
    }
}
