/*
 * Runs the drive-monitoring flow: it opens a date-time picker asking when monitoring should change
 * back, preset to one hour from now, and the message depends on whether monitoring is being turned
 * on or off. A cancelled picker flips the settings toggle back. A time more than a minute ahead
 * schedules a MonitorModeWorker2 restart for that time, applies the callback's mode and refreshes
 * the row summary. An earlier time shows an error dialog whose button, through
 * DriveMonitoringClickListener, also flips the toggle back.
 */
package com.talvolia.workers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.ui.ToggleRowFragment;
import app.util.DateTimePicker;
import app.util.DialogUtils;

import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;

import java.util.Calendar;
import java.util.TimeZone;

public final class MonitorToggleRunnable implements Runnable
{
    public final FragmentActivity activity;
    public final Context context;
    public final boolean monitoringOn;
    /**
     * Must be a MonitorDriveCallback when not null, since both the picker handler and
     * DriveMonitoringClickListener cast it.
     */
    public final MonitorModeWorker2.RestartTarget restartTarget;

    public MonitorToggleRunnable(SettingsActivity activity, Context applicationContext, boolean monitoringOn, MonitorModeWorker2.RestartTarget restartTarget)
    {
        this.activity = activity;
        this.context = applicationContext;
        this.monitoringOn = monitoringOn;
        this.restartTarget = restartTarget;
    }

    @Override
    public void run()
    {
        // Preset choice: now plus 3,600,000 ms, which is one hour.
        long expiration = Calendar.getInstance().getTimeInMillis() + (60 * 60 * 1000);
        int whenMsg = monitoringOn ? R.string.drive_monitoring_when_on : R.string.drive_monitoring_when_off;

        DateTimePicker.show(true, activity,
                context.getString(whenMsg),
                expiration, TimeZone.getDefault(),
                new DateTimePicker.DateSelectionListener()
                {
                    @Override
                    public void onDateSelected(long expirationTime, boolean cancelled)
                    {
                        // With no restart target the choice is ignored: no restart is scheduled
                        // and the toggle is not reverted.
                        if(restartTarget == null) { return; }

                        if (cancelled)
                        {
                            com.talvolia.activities.MonitorDriveToggle item = ((com.talvolia.activities.MonitorDriveCallback)restartTarget).toggle;
                            ToggleRowFragment monitorDriveItem = item.activity.monitorDriveItem;
                            if(monitorDriveItem != null) {
                                // Reverts the toggle to the opposite of the requested state.
                                monitorDriveItem.setToggled(!item.monitoringOn);
                            }
                            return;
                        }

                        // Requires at least a one-minute lead; with now at T, choosing T+30s goes
                        // to the error dialog and T+2min schedules.
                        if (expirationTime > Calendar.getInstance().getTimeInMillis() + (60 * 1000))
                        {
                            // Schedules before applying the mode, so the stored target time is
                            // already written when the mode changes.
                            MonitorModeWorker2.scheduleRestart(context, expirationTime);

                            com.talvolia.activities.MonitorDriveCallback callback =
                                    (com.talvolia.activities.MonitorDriveCallback)restartTarget;

                            com.talvolia.activities.MonitorDriveToggle
                                    item = callback.toggle;
                            SettingsActivity
                                    .applyMonitorMode(item.activity, callback.mode);

                            ToggleRowFragment monitorDriveItem = item.activity.monitorDriveItem;
                            if(monitorDriveItem != null) {
                                final String monitorSummary = item.activity.getMonitorSummary();
                                // Refreshes the row summary after the mode is applied.
                                monitorDriveItem.textView.setText(monitorSummary);
                            }
                        }
                        else
                        {
                            String title = context.getString(R.string.error);
                            String message = context.getString(R.string.drive_monitoring_error_past_date);
                            // Passes this runnable so the listener can reach the same restart
                            // target and revert the toggle when the dialog is dismissed.
                            DialogInterface.OnClickListener listener = new DriveMonitoringClickListener(MonitorToggleRunnable.this);
                            DialogUtils.showMessageDialog(activity, title, message, listener);
                        }
                    }
                });
    }
}
