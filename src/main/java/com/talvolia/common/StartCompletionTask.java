package com.talvolia.common;

import com.mivaren.context.CompletionListener;

/**
 * Ends an engine start that succeeded: the engine counts as running and the caller hears of it.
 */
public final class StartCompletionTask implements Runnable {
    public final BWApplication application;
    public final CompletionListener listener;

    public StartCompletionTask(BWApplication application, CompletionListener listener) {
        this.application = application;
        this.listener = listener;
    }

    @Override
    public final void run() {
        application.engineStarting = false;
        application.engineRunning = true;
        if (listener != null) {
            listener.OnSuccess();
        }
    }
}
