/*
 * Holds the role id, which is never null: it starts empty and setRoleId stores null as empty.
 */
package com.dh.platform.entities;

/**
 * The game's user (role) info.
 */
public class DHPlatformGameUserInfo {
    private String roleId = "";

    public DHPlatformGameUserInfo() {
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId == null ? "" : roleId;
    }
}
