/*
 * Two callbacks that pass integer states for battery optimisation and for power saving mode.
 */
package com.mivaren.power;

public interface PowerSaveModeListener {
    void onBatteryOptimisationUpdate(int batteryOptimization);
    void onPowerSaveModeUpdate(int powerSaving);
}
