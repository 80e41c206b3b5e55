/*
 * A WorkManager worker that starts an upload sync through the SyncUpService returned by the
 * ServiceFactory for id 19. It then waits on a future that the sync's listener resolves. Both the
 * success and failure callbacks set a success result, so WorkManager records every finished sync
 * as successful and never retries it from here.
 */
package com.talvolia.workers;

import android.content.Context;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mivaren.context.Diag;

import app.fleet2.ServiceFactory;
import app.fleet2.SyncUpService;
import com.google.common.util.concurrent.ListenableFuture;

public class SyncUpWorker extends ListenableWorker
{
    public SyncUpWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public void onStopped()
    {
        Diag.i(SyncUpWorker.class.getSimpleName(), "onStopped");
        super.onStopped();
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork()
    {
        Diag.i(SyncUpWorker.class.getSimpleName(), "startWork");
        // Returned at once; WorkManager keeps the work running until SyncUpCallback sets a result.
        final ResolvableFuture<ListenableWorker.Result> future = ResolvableFuture.create();
        ServiceFactory factory = ServiceFactory.getInstance(getApplicationContext());
        SyncUpService syncUpService = (SyncUpService)
                factory.getService(19);
        syncUpService.runSyncUp(new SyncUpCallback(future));

        return future;
    }

    /**
     * Connects the service's completion callbacks to the worker's future.
     */
    private static final class SyncUpCallback implements SyncUpService.SyncUpListener
    {
        private final ResolvableFuture<ListenableWorker.Result> future;

        private SyncUpCallback(ResolvableFuture<ListenableWorker.Result> future)
        {
            this.future = future;
        }

        @Override
        public void onSuccess()
        {
            Diag.i(SyncUpWorker.class.getSimpleName(), "done");
            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            future.set(result);
        }

        @Override
        public void onFailure()
        {
            Diag.i(SyncUpWorker.class.getSimpleName(), "done");
            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            // A failed sync still ends as success, so WorkManager does not schedule a retry.
            future.set(result);
        }
    }
}
