/*
 * Decorates an ActivityListener so each of its three callbacks is posted to EngineManager's
 * main-looper handler instead of running on the calling thread.
 */
package com.mivaren.context;

/**
 * What EngineManager registers with the engine for a ActivityListener (found by WrapperMapper.Wrap
 * under this name): calls from the engine's threads reach the listener on the main thread.
 */
public class ActivityListenerWrpr implements ActivityListener {
    private final ActivityListener listener;

    public ActivityListenerWrpr(ActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnEvent(ActivityEvent event) {
        // Posting returns at once; the handler queue keeps calls in posting order, so events and
        // registration results arrive as sent.
        EngineManager.mainLooperHandler.post(() -> listener.OnEvent(event));
    }

    @Override
    public void RegisterSucceeded() {
        EngineManager.mainLooperHandler.post(() -> listener.RegisterSucceeded());
    }

    @Override
    public void RegisterFailed(int errCode) {
        EngineManager.mainLooperHandler.post(() -> listener.RegisterFailed(errCode));
    }
}
