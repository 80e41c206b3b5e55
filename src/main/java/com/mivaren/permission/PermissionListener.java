/*
 * Called with the reporting PermissionManager and whether the permission is granted.
 */
package com.mivaren.permission;

public interface PermissionListener {
    void onPermissionUpdate(PermissionManager permissionManager, boolean granted);
}
