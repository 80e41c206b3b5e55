/*
 * Defers an engine start: when run, it hands the captured mode, flag and completion listener to
 * BWApplication.startEngine together with the owner task's application.
 */
package com.talvolia.common;

import com.mivaren.context.CompletionListener;

import app.util.MonitoringModeManager;

public final class ApplicationInitTask implements Runnable {
    public final BWApplication.EngineReinitTask owner;
    public final MonitoringModeManager.MonitoringMode mode;
    public final boolean flag;
    public final CompletionListener listener;

    public ApplicationInitTask(BWApplication.EngineReinitTask owner, MonitoringModeManager.MonitoringMode mode,
            boolean flag, CompletionListener listener) {
        this.owner = owner;
        this.mode = mode;
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BWApplication application = owner.application;
        boolean flag = this.flag;
        CompletionListener listener = this.listener;
        // startEngine takes the listener before the flag, the reverse of this constructor's order.
        BWApplication.startEngine(application, mode, listener, flag);
    }
}
