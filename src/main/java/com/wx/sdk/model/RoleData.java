/*
 * Mutable holder for the game's current role: id, name, level, zone id and zone name, each set and
 * read as a plain string.
 */
package com.wx.sdk.model;

/**
 * The game's current role, set by hand from the role data the game submits.
 */
public class RoleData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    /**
     * zoneName has a setter but no getter, so it can only be read through the public field.
     */
    public String zoneName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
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

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
