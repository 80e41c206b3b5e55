/*
 * Dialog button listener that flips the drive-monitoring toggle row back to the opposite of the
 * state the user asked for. It reaches that row through the restart target of a
 * MonitorToggleRunnable.
 */
package com.talvolia.workers;

import android.content.DialogInterface;

import com.talvolia.activities.SettingsActivity;

import app.ui.ToggleRowFragment;

public final class DriveMonitoringClickListener implements DialogInterface.OnClickListener
{
    public final MonitorToggleRunnable target;

    public DriveMonitoringClickListener(MonitorToggleRunnable target)
    {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The restart target must be a MonitorDriveCallback, or this cast throws.
        com.talvolia.activities.MonitorDriveToggle item = ((com.talvolia.activities.MonitorDriveCallback)target.restartTarget).toggle;
        ToggleRowFragment monitorDriveItem = item.activity.monitorDriveItem;
        // The toggle row can be absent, in which case the click changes nothing.
        if(monitorDriveItem != null) {
            monitorDriveItem.setToggled(!item.monitoringOn);

        }
    }
}
