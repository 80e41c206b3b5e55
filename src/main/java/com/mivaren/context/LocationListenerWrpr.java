/*
 * Forwards all three callbacks with their arguments unchanged, each as its own posted task.
 */
package com.mivaren.context;

/**
 * What EngineManager registers with the engine for a LocationListener (found by WrapperMapper.Wrap
 * under this name): calls from the engine's threads reach the listener on the main thread.
 */
public class LocationListenerWrpr implements LocationListener {
    private final LocationListener listener;

    public LocationListenerWrpr(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnLocationUpdated(Location location) {
        // The location object is captured as it is, and the listener reads it only when the task
        // runs.
        EngineManager.mainLooperHandler.post(() -> listener.OnLocationUpdated(location));
    }

    @Override
    public void RegisterSucceeded() {
        EngineManager.mainLooperHandler.post(() -> listener.RegisterSucceeded());
    }

    @Override
    public void RegisterFailed(int errCode) {
        // post returns at once, so the engine's thread does not wait; tasks run in the order they
        // were posted.
        EngineManager.mainLooperHandler.post(() -> listener.RegisterFailed(errCode));
    }
}
