/*
 * A WorkManager worker that runs a TripRemovalTask through TaskExecutor, using the trip service
 * that the ServiceFactory returns for id 16. The worker's result future goes to a SyncTripCallback
 * given to the task, and the work stays running until something sets that future.
 */
package com.talvolia.workers;

import android.content.Context;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mivaren.context.Diag;

import app.fleet2.ServiceFactory;
import app.fleet2.TripRemovalTask;
import app.fleet2.TripService;
import com.google.common.util.concurrent.ListenableFuture;
import app.util.TaskExecutor;

public class SyncTripWorker extends ListenableWorker
{
    public SyncTripWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public void onStopped()
    {
        Diag.i(SyncTripWorker.class.getSimpleName(), "onStopped");
        super.onStopped();
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork()
    {
        Diag.i(SyncTripWorker.class.getSimpleName(), "startWork");
        // Returned at once; WorkManager waits on this future for the result.
        final ResolvableFuture<ListenableWorker.Result> future = ResolvableFuture.create();
        ServiceFactory factory = ServiceFactory.getInstance(getApplicationContext());
        TripService tripService = (TripService)factory.getService(16);
        SyncTripCallback callback = new SyncTripCallback(future);
        // The callback holds the future, so the result depends on how the task reports back
        // through it.
        TaskExecutor.execute2(new TripRemovalTask(tripService, callback));

        return future;
    }
}
