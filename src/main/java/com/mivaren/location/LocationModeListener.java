/*
 * Receives the current LocationModeManager.LocationProvider when the location mode updates.
 */
package com.mivaren.location;

public interface LocationModeListener {
    void onLocationModeUpdate(LocationModeManager.LocationProvider provider);
}
