/*
 * Turns a confirmed manual/automatic switch into a monitoring mode and passes it to
 * SettingsActivity.applyMonitorMode. The toggle's enabled flag picks manual or automatic. Whether
 * AccountSettings reports drive monitoring as active picks the plain variant or the forced one.
 */
package com.talvolia.activities;

import android.content.DialogInterface;

import app.util.AccountSettings;
import app.util.MonitoringModeManager;

/**
 * Confirm click listener for Manual or Automatic drive detection.
 */
public final class ManualDriveConfirmListener implements DialogInterface.OnClickListener {
    public final ManualDriveToggle toggle;

    public ManualDriveConfirmListener(ManualDriveToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This value comes from isDriveMonitoringActive, not from the stored mode that
        // ManualDriveToggle checked before showing the dialog. Its only use is to choose between
        // the plain and forced variants.
        boolean isLoggedIn = AccountSettings.getInstance(toggle.activity).isDriveMonitoringActive();

        // the forced variants are used when drive monitoring is not active
        final MonitoringModeManager.MonitoringMode monitoringMode;
        if (isLoggedIn) {
            if (toggle.enabled) {
                monitoringMode = MonitoringModeManager.MonitoringMode.MANUAL;
            } else {
                monitoringMode = MonitoringModeManager.MonitoringMode.AUTOMATIC;
            }
        } else {
            if (toggle.enabled) {
                monitoringMode = MonitoringModeManager.MonitoringMode.MANUAL_FORCED;
            } else {
                monitoringMode = MonitoringModeManager.MonitoringMode.AUTOMATIC_FORCED;
            }
        }
        // The permission check, the progress dialog and the mode change all happen inside
        // applyMonitorMode. This listener leaves the toggle row as the user set it.
        SettingsActivity.applyMonitorMode(toggle.activity, monitoringMode);
    }

}
