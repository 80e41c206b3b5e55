/*
 * Forwards all three callbacks with their arguments unchanged, each posted as a separate task.
 */
package com.mivaren.context;

/**
 * What EngineManager registers with the engine for a TelematicsAlarmListener (found by WrapperMapper.Wrap
 * under this name): calls from the engine's threads reach the listener on the main thread.
 */
public class TelematicsAlarmListenerWrpr implements TelematicsAlarmListener {
    private final TelematicsAlarmListener listener;

    public TelematicsAlarmListenerWrpr(TelematicsAlarmListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnEvent(TelematicsEvent event, TelematicsAlarmRule rule) {
        // Event and rule are captured together in one task, so the listener always receives them
        // as a pair.
        EngineManager.mainLooperHandler.post(() -> listener.OnEvent(event, rule));
    }

    @Override
    public void RegisterSucceeded() {
        // post returns at once, so the engine thread does not wait on the listener; tasks run in
        // the order they were posted.
        EngineManager.mainLooperHandler.post(() -> listener.RegisterSucceeded());
    }

    @Override
    public void RegisterFailed(int errCode) {
        EngineManager.mainLooperHandler.post(() -> listener.RegisterFailed(errCode));
    }
}
