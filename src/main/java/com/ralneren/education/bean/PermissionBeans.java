/*
 * Immutable pair of a permission name and the tip text shown when it is refused, both fixed at
 * construction.
 */
package com.ralneren.education.bean;

/**
 * 需要申请的权限和拒绝时的提示
 */
public class PermissionBeans {
    private final String permission;
    private final String tipText;

    public PermissionBeans(String permission, String tipText) {
        this.permission = permission;
        this.tipText = tipText;
    }

    public String getPermission() {
        return permission;
    }

    public String getTipText() {
        return tipText;
    }
}
