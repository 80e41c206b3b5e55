/*
 * Captures a permission change as a Runnable that can be posted, as handleActivityPermission does
 * with selector 1, and later forwards the manager, grant flag and listener to the manager's
 * matching static apply method.
 */
package com.mivaren.capability;

import com.mivaren.context.DeviceCapabilityListener;

/**
 * Runnable that dispatches on selector: 1 applies activity permission, any other value location
 * permission.
 */
public final class CapabilityUpdateTask implements Runnable {
    public final int selector;
    /**
     * Stored as Object; the constructor only ever puts a NativeDeviceCapabilityManager here, which
     * keeps the cast in run from failing.
     */
    public final Object target;
    public final boolean granted;
    /**
     * Holds the DeviceCapabilityListener, which may be null; the apply methods then update the
     * record without notifying anyone.
     */
    public final Object payload;

    /**
     * Callers pass 0 or 1.
     */
    public CapabilityUpdateTask(NativeDeviceCapabilityManager owner, boolean granted, DeviceCapabilityListener listener, int selector) {
        this.selector = selector;
        this.target = owner;
        this.granted = granted;
        this.payload = listener;
    }

    @Override
    public final void run() {
        int selector = this.selector;
        boolean granted = this.granted;
        Object payload = this.payload;
        Object target = this.target;
        switch (selector) {
            case 1:
                NativeDeviceCapabilityManager.applyActivityPermission(
                    (NativeDeviceCapabilityManager) target,
                    granted,
                    (DeviceCapabilityListener) payload
                );
                return;
            case 0:
            default:
                NativeDeviceCapabilityManager.applyLocationPermission(
                    (NativeDeviceCapabilityManager) target,
                    granted,
                    (DeviceCapabilityListener) payload
                );
                return;
        }
    }
}
