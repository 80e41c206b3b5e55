package com.talvolia.workers;

import android.content.Context;

import androidx.concurrent.futures.d;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mivaren.context.Diag;

import app.fleet2.ServiceFactory;
import app.fleet2.TripRemovalTask;
import fleet.TripService;
import futures.ResultFuture;
import app.util.TaskExecutor;

/**
 * Runs a TripRemovalTask through the trip service.
 */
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

    /**
     * The future completes only when SyncTripCallback is called back.
     */
    @Override
    public ResultFuture<ListenableWorker.Result> startWork()
    {
        Diag.i(SyncTripWorker.class.getSimpleName(), "startWork");
        final d<ListenableWorker.Result> future = new d<>();
        ServiceFactory factory = ServiceFactory.getInstance(getApplicationContext());
        TripService tripService = (TripService)factory.getService(16);
        SyncTripCallback callback = new SyncTripCallback(future);
        TaskExecutor.execute(new TripRemovalTask(tripService, callback));

        return future;
    }

    /**
     * Both outcomes complete the future with success, so WorkManager never retries this work.
     * Failure is logged the same as success.
     */
    private static final class SyncTripCallback implements TripService.TripCallback
    {
        private final d<ListenableWorker.Result> future;

        private SyncTripCallback(d<ListenableWorker.Result> future)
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
            Diag.i(SyncTripWorker.class.getSimpleName(), "done");
            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            future.set(result);
        }
    }
}
