/*
 * Holds one listener and forwards each event code to it unchanged.
 */
package com.mivaren.context;

/**
 * What EngineManager registers with the engine for a EngineEventListener (found by WrapperMapper.Wrap
 * under this name): calls from the engine's threads reach the listener on the main thread.
 */
public class EngineEventListenerWrpr implements EngineEventListener {
    private final EngineEventListener listener;

    public EngineEventListenerWrpr(EngineEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnEvent(int event) {
        // post returns at once, so the engine thread never waits for the listener; events run
        // later in the order they were posted.
        EngineManager.mainLooperHandler.post(() -> listener.OnEvent(event));
    }
}
