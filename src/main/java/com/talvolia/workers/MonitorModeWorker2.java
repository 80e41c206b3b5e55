/*
 * A WorkManager worker that, when it runs, initializes the application through BWApplication and
 * always finishes with a success result. Static helpers manage a single named one-time request and
 * record its target time in key-value preferences. scheduleRestart enqueues the request with
 * REPLACE and stores the time. cancelRestart stores 0 and cancels the request. isRestartDue
 * reports whether the stored time has passed. rescheduleRestart compares the stored time with the
 * organization's next duty switch time and then keeps, replaces or cancels the request.
 */
package com.talvolia.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkManager;
import app.util.AccountSettings;

import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;


import app.storage.KeyValueStore;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MonitorModeWorker2 extends ListenableWorker
{
    /**
     * Holds the target time in epoch milliseconds; -1 when never written, 0 after cancelRestart.
     */
    private static final String EXPIRATION_TS_KEY = "com.tourmalinelabs.MonitorModeWorker2.ExpirationTimestamp";
    /**
     * With REPLACE on enqueue, this name keeps at most one pending request.
     */
    private static final String UNIQUE_WORK_NAME = "com.tourmalinelabs.MonitorModeWorker2";
    private static final String TAG = "MonitorModeWorker2";

    /**
     * Has no methods; callers cast an implementation to MonitorDriveCallback to reach the settings
     * toggle.
     */
    public interface RestartTarget
    {
    }

    public MonitorModeWorker2(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork()
    {
        Diag.i(TAG, "startWork");
        // Returned at once; WorkManager treats the work as running until CompletionHandler sets a
        // result.
        final ResolvableFuture<ListenableWorker.Result> future = ResolvableFuture.create();

        BWApplication application = (BWApplication)getApplicationContext();
        application.initialize(true, false, new CompletionHandler(future));

        return future;
    }

    @Override
    public void onStopped()
    {
        Diag.i(TAG, "onStopped");
        super.onStopped();
    }

    /**
     * Turns the application's completion callback into the worker's result.
     */
    private static final class CompletionHandler implements CompletionListener
    {
        private ResolvableFuture<ListenableWorker.Result> future;

        public CompletionHandler(ResolvableFuture<ListenableWorker.Result> future)
        {
            this.future = future;
        }

        @Override
        public void OnSuccess()
        {
            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            future.set(result);
        }

        @Override
        public void OnFail(int error, String errorMessage)
        {
            // A failure is also reported as success, so WorkManager neither retries this work nor
            // marks it failed.
            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            future.set(result);
        }
    }

    /**
     * A stored -1 means nothing was ever scheduled and a stored 0 means it was cancelled; neither
     * is ever due. Otherwise it is due once the stored time has passed.
     */
    public static boolean isRestartDue(Context context)
    {
        long now = Calendar.getInstance().getTimeInMillis();
        long expiration = getExpirationTimestamp(context);
        // For example, a stored 1000 with now at 2000 is due, while a stored 0 or -1 never is.
        return (expiration > 0 && expiration < now);
    }

    public static long getExpirationTimestamp(Context context)
    {
        KeyValueStore store = (KeyValueStore) KeyValueStore.getInstance(context);
        // Returns -1 when the key has never been written.
        return store.preferences.getLong(EXPIRATION_TS_KEY, -1);
    }

    public static void scheduleRestart(Context context, long expirationTimestamp)
    {
        Diag.d(TAG, "scheduleRestart: " + new Date(expirationTimestamp).toString());

        // For a target ten minutes ahead the delay is 600000 ms, and 605000 ms after the padding.
        long delay = expirationTimestamp - Calendar.getInstance().getTimeInMillis();

        // 5 second padding
        delay += 5 * 1000;

        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MonitorModeWorker2.class);

        NetworkType networkType = NetworkType.NOT_REQUIRED;
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkType).build();
        builder.setConstraints(constraints);

        builder.setInitialDelay(delay, TimeUnit.MILLISECONDS);

        OneTimeWorkRequest task = (OneTimeWorkRequest) builder.build();
        WorkManager scheduler = WorkManager.getInstance(context);
        // REPLACE discards any pending request under the same name, so only the latest target time
        // stays scheduled.
        scheduler.enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, Collections.singletonList(task));

        KeyValueStore store = (KeyValueStore) KeyValueStore.getInstance(context);
        SharedPreferences.Editor editor = store.preferences.edit();
        // The time is stored after enqueueing; getExpirationTimestamp and isRestartDue read it
        // back from here.
        editor.putLong(EXPIRATION_TS_KEY, expirationTimestamp).apply();
    }

    public static void cancelRestart(Context context)
    {
        Diag.d(TAG, "cancelRestart: " + new Date(getExpirationTimestamp(context)).toString());

        KeyValueStore store = (KeyValueStore) KeyValueStore.getInstance(context);
        SharedPreferences.Editor editor = store.preferences.edit();
        // Writing 0 instead of removing the key keeps isRestartDue false and makes later
        // comparisons in rescheduleRestart unequal.
        editor.putLong(EXPIRATION_TS_KEY, 0).apply();

        WorkManager scheduler = WorkManager.getInstance(context);
        scheduler.cancelUniqueWork(UNIQUE_WORK_NAME);
    }

    // Keeps the scheduled restart in line with the next duty switch time.
    public static void rescheduleRestart(Context context)
    {
        AccountSettings accountSettings = AccountSettings.getInstance(context);
        // Without login info nothing is changed, even if a restart is pending.
        if (!accountSettings.hasLoginInfo()) { return; }

        ServiceFactory factory = ServiceFactory.getInstance(context);

        if (((SigninService)factory.getService(23))
                .loadOffDutyTrackingAllowed())
        {
            OrganizationService orgService = (OrganizationService)
                    factory.getService(2);

            orgService.updateDutyState();

            long dutySwitchTime = orgService.nextSwitchTime;
            // In this branch the pending restart is cancelled only when the next switch time is
            // positive and equals the stored time; for example, stored 5000 with switch 5000
            // cancels, and switch 0 returns without change.
            if (dutySwitchTime <= 0 || dutySwitchTime != getExpirationTimestamp(context))
            {
                return;
            }

            cancelRestart(context);
        }
        else if (accountSettings.isDriveMonitoringActive())
        {
            OrganizationService orgService = (OrganizationService)
                    factory.getService(2);
            orgService.updateDutyState();
            long dutySwitchTime = orgService.nextSwitchTime;

            Diag.d(TAG, "dutySwitchTime: " + new Date(dutySwitchTime).toString());
            // A positive switch time that differs from the stored one replaces the request; an
            // equal one is left alone so REPLACE does not restart its delay.
            if (dutySwitchTime > 0)
            {
                long expirationTimestamp = MonitorModeWorker2.getExpirationTimestamp(context);
                if (dutySwitchTime != expirationTimestamp)
                {
                    MonitorModeWorker2.scheduleRestart(context, dutySwitchTime);
                }
                else
                {
                    Diag.d(TAG, "scheduleRestart already set: " + new Date(dutySwitchTime).toString());
                }
            }
            else
            {
                // With no upcoming switch time the request is cancelled and 0 is stored.
                cancelRestart(context);
            }
        }
    }
}
