/*
 * Holds six boolean flags for push, location and activity permissions, GPS, power saving and
 * battery optimisation. It compares instances flag by flag and has a copy constructor. The fields
 * are public and mutable, so a holder can change a flag after construction.
 */
package com.mivaren.context;

public class DeviceCapability {
    public boolean pushPermissionGranted;
    public boolean locationPermissionGranted;
    public boolean activityPermissionGranted;
    public boolean gpsEnabled;
    public boolean powerSavingEnabled;
    public boolean batteryOptimisationEnabled;

    public DeviceCapability(boolean _pushPermissionGranted, boolean _locationPermissionGranted, boolean _activityPermissionGranted, boolean _gpsEnabled, boolean _powerSavingEnabled, boolean _batteryOptimisationEnabled) {
        pushPermissionGranted = _pushPermissionGranted;
        locationPermissionGranted = _locationPermissionGranted;
        activityPermissionGranted = _activityPermissionGranted;
        gpsEnabled = _gpsEnabled;
        powerSavingEnabled = _powerSavingEnabled;
        batteryOptimisationEnabled = _batteryOptimisationEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof rejects null as well as unrelated types.
        if (!(obj instanceof DeviceCapability)) {
            return false;
        }

        var rhs = (DeviceCapability)obj;

        // Two instances are equal only if all six flags match.
        return pushPermissionGranted == rhs.pushPermissionGranted &&
            locationPermissionGranted == rhs.locationPermissionGranted &&
            activityPermissionGranted == rhs.activityPermissionGranted &&
            gpsEnabled == rhs.gpsEnabled &&
            powerSavingEnabled == rhs.powerSavingEnabled &&
            batteryOptimisationEnabled == rhs.batteryOptimisationEnabled;
    }

    /**
     * Copies each flag, so later changes to either object do not affect the other.
     */
    public DeviceCapability(DeviceCapability copy) {
        pushPermissionGranted = copy.pushPermissionGranted;
        locationPermissionGranted = copy.locationPermissionGranted;
        activityPermissionGranted = copy.activityPermissionGranted;
        gpsEnabled = copy.gpsEnabled;
        powerSavingEnabled = copy.powerSavingEnabled;
        batteryOptimisationEnabled = copy.batteryOptimisationEnabled;
    }
}
