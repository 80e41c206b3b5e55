/*
 * Wraps a TelematicsEventListener so that each of the three callbacks is reposted through
 * EngineManager.mainLooperHandler instead of running on the caller's thread. Arguments are
 * captured by the lambdas and passed on unchanged.
 */
package com.mivaren.context;

/**
 * What EngineManager registers with the engine for a TelematicsEventListener (found by WrapperMapper.Wrap
 * under this name): calls from the engine's threads reach the listener on the main thread.
 */
public class TelematicsEventListenerWrpr implements TelematicsEventListener {
    /**
     * Every call is forwarded to this listener, including errCode and the event object.
     */
    private final TelematicsEventListener listener;

    public TelematicsEventListenerWrpr(TelematicsEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnEvent(TelematicsEvent event) {
        // The post returns at once, so the engine's thread never waits for the listener to finish.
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
