/*
 * Ends a trip-sync worker. Whichever way TripService reports back, the same ResolvableFuture is
 * completed with Result.Success, and "done" is logged under SyncTripWorker's simple name.
 */
package com.talvolia.workers;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;

import com.mivaren.context.Diag;

import app.fleet2.TripService;

/**
 * Both outcomes complete the future with success, so WorkManager never retries this work.
 * Failure is logged the same as success.
 */
public final class SyncTripCallback implements TripService.TagCallback
{
    /**
     * Setting it delivers the worker's ListenableWorker result.
     */
    private final ResolvableFuture<ListenableWorker.Result> future;

    public SyncTripCallback(ResolvableFuture<ListenableWorker.Result> future)
    {
        this.future = future;
    }

    @Override
    public void onSuccess()
    {
        Diag.i(SyncTripWorker.class.getSimpleName(), "done");
        ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
        future.set(result);
    }

    @Override
    public void onFailure(String message)
    {
        // The failure message is dropped; nothing here records it.
        Diag.i(SyncTripWorker.class.getSimpleName(), "done");
        ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
        future.set(result);
    }
}
