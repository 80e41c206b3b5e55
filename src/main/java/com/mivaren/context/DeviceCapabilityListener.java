/*
 * Single-method callback that is handed a DeviceCapability value.
 */
package com.mivaren.context;

public interface DeviceCapabilityListener {
    void onCapabilityUpdate(DeviceCapability capability);
}
