/*
 * Bridges capability events to native code: an instance can be registered with the permission,
 * location-mode and power-save managers, and each callback is reduced to a primitive and passed to
 * a private native method. The manager's Unregister uses HasHandle to find an instance by native
 * handle and calls FreeNative after detaching it.
 */
package com.mivaren.capability;

import com.mivaren.location.LocationModeListener;
import com.mivaren.location.LocationModeManager;
import com.mivaren.permission.ActivityRecognitionPermissionManager;
import com.mivaren.permission.LocationPermissionManager;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PermissionManager;
import com.mivaren.permission.PushPermissionManager;
import com.mivaren.power.PowerSaveModeListener;

public class NativeDeviceCapabilityListener implements LocationModeListener, PermissionListener, PowerSaveModeListener {
    private final long mNativeHandle;

    public NativeDeviceCapabilityListener(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void onBatteryOptimisationUpdate(int batteryOptimization) {
        OnBatteryOptimisationUpdated(batteryOptimization);
    }

    @Override
    public void onLocationModeUpdate(LocationModeManager.LocationProvider provider) {
        // Collapses the provider to a flag: only FULL reports true, every other provider reports
        // false.
        OnLocationModeUpdated(provider == LocationModeManager.LocationProvider.FULL);
    }

    @Override
    public void onPermissionUpdate(PermissionManager permissionManager, boolean granted) {
        // Matches exact classes with getClass, so a subclass of these managers or any other
        // PermissionManager produces no native call.
        if (permissionManager.getClass() == LocationPermissionManager.class) {
            OnLocationPermissionUpdated(granted);
        } else if (permissionManager.getClass() == PushPermissionManager.class) {
            OnPushPermissionUpdated(granted);
        } else if (permissionManager.getClass() == ActivityRecognitionPermissionManager.class) {
            OnActivityRecognitionPermissionUpdated(granted);
        }
    }

    @Override
    public void onPowerSaveModeUpdate(int powerSaving) {
        OnPowerSaveModeUpdated(powerSaving);
    }

    private native void OnActivityRecognitionPermissionUpdated(boolean granted);
    private native void OnBatteryOptimisationUpdated(int batteryOptimisation);
    private native void OnLocationModeUpdated(boolean fullLocationMode);
    private native void OnLocationPermissionUpdated(boolean granted);
    private native void OnPowerSaveModeUpdated(int powerSavingMode);
    private native void OnPushPermissionUpdated(boolean granted);

    public native void FreeNative();

    /**
     * Unregister calls this to find the instance for a handle before detaching and freeing it.
     */
    public native boolean HasHandle(long handle);
}
