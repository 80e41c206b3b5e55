/*
 * Marks a successful engine start. It clears engineStarting, sets engineRunning, queues two
 * one-time WorkManager jobs and then notifies the optional listener. The fields change before the
 * listener runs, so a listener that calls startEngine already sees the engine as running.
 */
package com.talvolia.common;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mivaren.context.CompletionListener;
import com.talvolia.workers.SyncTripWorker;
import com.talvolia.workers.SyncUpWorker;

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
        // With the engine running, the background sync runs once: old trips are removed, and
        // vehicles and schedules not yet sent go up.
        WorkManager work = WorkManager.getInstance(application);
        // KEEP leaves a queued or running job with the same name alone, so repeated starts do not
        // stack duplicate syncs.
        work.enqueueUniqueWork("SyncTripWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(SyncTripWorker.class));
        work.enqueueUniqueWork("SyncUpWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(SyncUpWorker.class));
        if (listener != null) {
            listener.OnSuccess();
        }
    }
}
