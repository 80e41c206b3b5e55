/*
 * Schedules app restarts through WorkManager with two unique work names. A periodic job every 30
 * minutes starts with the engine, and a one-off job is scheduled with a chosen delay. Each run
 * calls ContextService.Restart. cancelRestart clears only the one-off job, and onEngineStopped
 * clears only the periodic job.
 */
package com.mivaren.rescue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mivaren.context.ContextService;
import com.mivaren.context.Diag;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RestartWorker extends Worker {

  /**
   * Delays in milliseconds, matching the unit scheduleRestart expects.
   */
  public static final long ONE_MINUTE = 60000;
  public static final long TEN_SECS   = 10 * 1000;

  private static final String LOG_AREA = "RestartWorker";

  private static final String RESTART_WORKER_NAME          = "com.mivaren.worker.restart";
  private static final String RESTART_ONE_TIME_WORKER_NAME = "com.mivaren.worker.restart.onetime";

  public RestartWorker(Context appContext, WorkerParameters workerParams) {
    super(appContext, workerParams);
  }

  public static void cancelRestart(Context ctx) {
    Diag.d(LOG_AREA, "cancelRestart");

    WorkManager workManager = WorkManager.getInstance(ctx);
    // Only the one-off restart is cancelled; the periodic job keeps running.
    workManager.cancelUniqueWork(RESTART_ONE_TIME_WORKER_NAME);
  }

  public static void onEngineStarted(Context ctx) {
    Diag.d(LOG_AREA, "onEngineStarted");

    // The first run comes 30 minutes after the engine starts and later runs come every 30 minutes;
    // NOT_REQUIRED lets it run without network.
    PeriodicWorkRequest.Builder pwrb = new PeriodicWorkRequest.Builder(RestartWorker.class, 30, TimeUnit.MINUTES)
            .setInitialDelay(30, TimeUnit.MINUTES)
            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build());
    PeriodicWorkRequest pw = pwrb.build();

    WorkManager workManager = WorkManager.getInstance(ctx);
    // KEEP keeps a single periodic job under this name, so repeated engine starts do not add
    // duplicates.
    workManager.enqueueUniquePeriodicWork(RESTART_WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP ,pw);
  }

  public static void onEngineStopped(Context ctx, boolean keepUser) {
    // The periodic restart is cancelled only when the stop does not keep the user; after a stop
    // that keeps the user (a pause) it stays scheduled.
    if (!keepUser) {
      Diag.d(LOG_AREA, "onEngineStopped");

      WorkManager workManager = WorkManager.getInstance(ctx);
      workManager.cancelUniqueWork(RESTART_WORKER_NAME);
    }
  }

  public static void scheduleRestart(Context ctx, long delayInMS) {
    // Integer division truncates the logged value, so a delay of 1500 ms logs as "1 s".
    Diag.d(LOG_AREA, "scheduleRestart in " + delayInMS / 1000 + " s");

    OneTimeWorkRequest.Builder pwrb = new OneTimeWorkRequest.Builder(RestartWorker.class)
            .setInitialDelay(delayInMS, TimeUnit.MILLISECONDS)
            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build());
    OneTimeWorkRequest pw = pwrb.build();

    WorkManager workManager = WorkManager.getInstance(ctx);
    // REPLACE discards any pending one-off restart, so each call restarts the delay from now
    // instead of adding a second job.
    workManager.enqueueUniqueWork(RESTART_ONE_TIME_WORKER_NAME, ExistingWorkPolicy.REPLACE ,Collections.singletonList(pw));
  }

  @NonNull
  @Override
  public ListenableWorker.Result doWork() {
    Diag.d(LOG_AREA, "Attempting restart based on RestartWorker");
    // The restart always reports success, so WorkManager does not retry this run, and the periodic
    // job stays on its schedule.
    ContextService.Restart(getApplicationContext(), false, LOG_AREA);
    return new ListenableWorker.Result.Success();
  }
}
