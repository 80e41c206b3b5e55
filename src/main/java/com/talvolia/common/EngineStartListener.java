package com.talvolia.common;

import com.mivaren.context.CompletionListener;

import app.callbacks.LegalCompletionListener;

/**
 * Wraps a start listener so that success is reported only after the application refresh.
 */
public final class EngineStartListener implements CompletionListener {
    public final BWApplication application;
    public final CompletionListener listener;

    public EngineStartListener(BWApplication application, LegalCompletionListener listener) {
        this.application = application;
        this.listener = listener;
    }

    @Override
    public final void OnSuccess() {
        // Success is not forwarded directly; the wrapped listener hears the result of the engine
        // restart.
        application.startEngine(true, true, listener);
    }

    @Override
    public final void OnFail(int reason, String message) {
        // Failures skip the refresh and go straight to the caller.
        listener.OnFail(reason, message);
    }
}
