/*
 * Mutable record of a player's role and link details, with public fields and a matching getter and
 * setter pair for each one. Four fields start with values rather than Java defaults: status 0,
 * platformId 3, platformSourceId 7, and vip and unitName as empty strings, while zoneId, roleId,
 * roleName, roleLevel, linkType, linkCode, channelInfo and advPosition stay null until set.
 * Callers can write the fields directly or through setters, which do nothing beyond assignment.
 */
package com.wx.platform.model;

public class AdvData {
    public int status = 0;
    public String zoneId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String linkType;
    public String linkCode;
    public String channelInfo;
    public String advPosition;
    /**
     * Stays 3 unless setPlatformId or a direct write changes it, so a caller that never sets it
     * still sends 3.
     */
    public int platformId=3;
    /**
     * Likewise defaults to 7 rather than 0.
     */
    public int platformSourceId = 7;
    /**
     * vip and unitName start as empty strings, so toString prints vip='' rather than vip='null'
     * for an untouched object.
     */
    public String vip = "";
    public String unitName = "";

    /**
     * Leaves every field at its initializer, giving status 0, platformId 3 and platformSourceId 7.
     */
    public AdvData() {
    }

    public String getAdvPosition() {
        return advPosition;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public String getLinkType() {
        return linkType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getPlatformSourceId() {
        return platformSourceId;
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

    public int getStatus() {
        return status;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setAdvPosition(String advPosition) {
        this.advPosition = advPosition;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPlatformSourceId(int platformSourceId) {
        this.platformSourceId = platformSourceId;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not; a fresh object prints
        // status=0, zoneId='null', platformId=3, platformSourceId=7, vip='' and unitName=''.
        return "AdvData{" +
                "status=" + status +
                ", zoneId='" + zoneId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", linkType='" + linkType + '\'' +
                ", linkCode='" + linkCode + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                ", advPosition='" + advPosition + '\'' +
                ", platformId=" + platformId +
                ", platformSourceId=" + platformSourceId +
                ", vip='" + vip + '\'' +
                ", unitName='" + unitName + '\'' +
                '}';
    }
}
