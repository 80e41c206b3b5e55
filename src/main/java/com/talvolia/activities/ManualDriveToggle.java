/*
 * Runs when the manual-drive row is flipped. If the stored mode is not a monitoring mode, it puts
 * the row back and tells the user to start monitoring first. Otherwise it builds a confirmation
 * dialog that names the target mode and attaches a confirm listener and a cancel listener. Both
 * listeners read this object's activity and enabled fields, so those fields are the only state
 * passed on to the dialog.
 */
package com.talvolia.activities;

import android.content.DialogInterface;

import com.hach.fleet.R;

import app.util.DialogUtils;
import app.util.MonitoringModeManager;

/**
 * Switches between manual and automatic drive detection after confirmation.
 */
public final class ManualDriveToggle implements Runnable {
    public final SettingsActivity activity;
    /**
     * The row's new position: true asks for manual detection, false asks to go back to automatic.
     */
    public final boolean enabled;

    public ManualDriveToggle(SettingsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // If drive monitoring is off, revert toggle state
        boolean isLoggedIn = MonitoringModeManager.isMonitoringMode(MonitoringModeManager.getMode(activity.getApplicationContext()));
        // The gate uses the stored mode from MonitoringModeManager. The confirm listener later
        // picks plain or forced from AccountSettings instead.
        if (!isLoggedIn) {
            if (activity.manualDriveItem != null) {
                // Setting the row to !enabled restores its position from before the tap. The null
                // check covers a screen built without the manual row.
                activity.manualDriveItem.setToggled(!enabled);
            }
            DialogUtils.showMessageDialog(activity, "", activity.getResources().getString(R.string.drive_monitoring_start_monitoring_first), null);
            return;
        }

        // Confirm before toggle
        final String switchTo = enabled ? activity.getResources().getString(R.string.manual) : activity.getResources().getString(R.string.automatic);
        String yesNoTitle = activity.getResources().getString(R.string.please_confirm);
        String warning = activity.getResources().getString(R.string.do_you_want_switch_monitoring, switchTo);
        // Only a switch to manual adds the second paragraph, which warns that drives are not
        // detected until the user starts them.
        if (enabled) {
            warning += "\n\n" + activity.getResources().getString(R.string.no_drive_detected_until_started_by_you);
        }
        DialogInterface.OnClickListener okay = new ManualDriveConfirmListener(this);
        DialogInterface.OnClickListener cancel = new ManualDriveCancelListener(this);
        DialogUtils.showYesNoDialog(activity, yesNoTitle, warning, okay, cancel);
    }

}
