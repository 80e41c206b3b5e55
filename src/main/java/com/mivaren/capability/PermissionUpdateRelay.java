/*
 * Adapts a permission callback to the manager's static handlers: selector 0 routes to
 * handlePushPermission and any other value to handleActivityPermission, both of which post the
 * update to the main looper. Case order in the switch does not matter; default applies to every
 * selector except 0.
 */
package com.mivaren.capability;

import com.mivaren.context.DeviceCapabilityListener;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PermissionManager;

public final class PermissionUpdateRelay implements PermissionListener {
    public final DeviceCapabilityListener listener;
    public final int selector;
    public final NativeDeviceCapabilityManager owner;

    /**
     * Stores the owner and listener for every later callback; the listener may be null, in which
     * case the record still updates but nobody is notified.
     */
    public PermissionUpdateRelay(NativeDeviceCapabilityManager owner, DeviceCapabilityListener listener, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onPermissionUpdate(PermissionManager permissionManager, boolean isGranted) {
        int selector = this.selector;
        DeviceCapabilityListener listener = this.listener;
        NativeDeviceCapabilityManager owner = this.owner;
        switch (selector) {
            default:
                NativeDeviceCapabilityManager.handleActivityPermission(
                    owner,
                    listener,
                    permissionManager,
                    isGranted
                );

                return;
            case 0:
                NativeDeviceCapabilityManager.handlePushPermission(
                    owner,
                    listener,
                    permissionManager,
                    isGranted
                );

                return;
        }
    }
}
