/*
 * Callbacks for location updates and for the outcome of registering the listener.
 */
package com.mivaren.context;

public interface LocationListener {
    void OnLocationUpdated(Location location);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
