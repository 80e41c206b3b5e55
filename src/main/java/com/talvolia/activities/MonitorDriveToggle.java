/*
 * Applies a flip of the monitor-drive row. It maps the row position and whether AccountSettings
 * reports drive monitoring as active to one mode; turning off picks unmonitored or muted depending
 * on Engine.IsSynchronized(). AUTOMATIC, UNMONITORED and MUTED are applied at once, after any
 * pending worker restart is cancelled, and the row summary is refreshed. Every forced result is
 * wrapped in a MonitorDriveCallback and given to a MonitorToggleRunnable posted to the UI thread.
 */
package com.talvolia.activities;

import android.content.Context;

import com.talvolia.workers.MonitorModeWorker2;
import com.talvolia.workers.MonitorToggleRunnable;
import com.mivaren.context.Engine;

import app.util.AccountSettings;
import app.util.MonitoringModeManager;

/**
 * Applies the Monitor Drive toggle.
 */
public final class MonitorDriveToggle implements Runnable {
    public final SettingsActivity activity;
    public final boolean monitoringOn;

    public MonitorDriveToggle(SettingsActivity activity, boolean monitoringOn) {
        this.activity = activity;
        this.monitoringOn = monitoringOn;
    }

    @Override
    public final void run() {
        final AccountSettings settings = AccountSettings.getInstance(activity);
        final boolean isLoggedIn = settings.isDriveMonitoringActive();
        final MonitoringModeManager.MonitoringMode monitoringMode;

        // compute monitoring mode based on toggle and account state
        if (isLoggedIn) {
            // Four cases. Active and on gives AUTOMATIC; active and off gives a forced off mode;
            // inactive and on gives AUTOMATIC_FORCED; inactive and off gives a plain off mode.
            if (monitoringOn) {
                monitoringMode = MonitoringModeManager.MonitoringMode.AUTOMATIC;
            } else {
                monitoringMode = Engine.IsSynchronized() ? MonitoringModeManager.MonitoringMode.UNMONITORED_FORCED : MonitoringModeManager.MonitoringMode.MUTED_FORCED;
            }
        } else {
            if (monitoringOn) {
                monitoringMode = MonitoringModeManager.MonitoringMode.AUTOMATIC_FORCED;
            } else {
                monitoringMode = Engine.IsSynchronized() ? MonitoringModeManager.MonitoringMode.UNMONITORED : MonitoringModeManager.MonitoringMode.MUTED;
            }
        }

        // non-forced modes are applied directly
        if (monitoringMode == MonitoringModeManager.MonitoringMode.AUTOMATIC || monitoringMode == MonitoringModeManager.MonitoringMode.UNMONITORED || monitoringMode == MonitoringModeManager.MonitoringMode.MUTED) {
            // Reached only for active+on or inactive+off. The pending restart in
            // MonitorModeWorker2 is dropped before the new mode is applied.
            MonitorModeWorker2.cancelRestart(activity.getApplicationContext());
            SettingsActivity.applyMonitorMode(activity, monitoringMode);
            if (activity.monitorDriveItem != null) {
                String monitorSummary = activity.getMonitorSummary();
                // The summary is read again because it includes the worker's expiration timestamp,
                // if one is set.
                activity.monitorDriveItem.textView.setText(monitorSummary);
            }
            return;
        }

        // forced modes go through the restart flow
        final boolean appliedWasForced = !monitoringOn;
        final MonitorDriveCallback enableMonitoringRunnable = new MonitorDriveCallback(this, monitoringMode);
        MonitorModeWorker2.RestartTarget target = enableMonitoringRunnable;
        if (activity != null) {
            final Context appContext = activity.getApplicationContext();
            MonitorToggleRunnable toggleRunnable = new MonitorToggleRunnable(activity, appContext, appliedWasForced, target);
            // The runnable receives the activity, the application context, the forced flag and the
            // callback that carries the chosen mode.
            activity.runOnUiThread(toggleRunnable);
        }
    }

}
