/*
 * Completes a monitoring-mode change started from settings. Both outcomes run through
 * runOnUiThreadIfCreated and first cancel the given progress dialog. A failure shows a launch
 * error. A success restarts at the launcher when launchHome is set, or else updates the monitor
 * and manual drive toggles.
 */
package app.callbacks;

import android.content.Intent;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;
import com.mivaren.context.CompletionListener;

import app.util.DialogUtils;
import app.util.MonitoringModeManager;

public final class SettingsLaunchListener implements CompletionListener {
    public final SettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final boolean launchHome;
    /**
     * Mode the change targeted; read on success to set both toggles.
     */
    public final MonitoringModeManager.MonitoringMode callback;

    public SettingsLaunchListener(SettingsActivity activity, androidx.appcompat.app.AlertDialog dialog, boolean launchHome, MonitoringModeManager.MonitoringMode callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.launchHome = launchHome;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int errorCode, String description) {
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                dialog.cancel();
                DialogUtils.showMessageDialog(activity, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.launch_error), null);
            }
        });
    }

    @Override
    public final void OnSuccess() {
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                dialog.cancel();
                if (launchHome) {
                    activity.startActivity(new Intent(activity, LauncherActivity.class));
                    // Zero animations make the switch to the launcher instant before settings
                    // finishes.
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                } else {
                    // Each toggle is set from what MonitoringModeManager reports for the stored
                    // mode; the null checks skip items the activity has not assigned.
                    if (activity.monitorDriveItem != null) {
                        activity.monitorDriveItem.setToggled(MonitoringModeManager.isMonitoringMode(callback));
                    }
                    if (activity.manualDriveItem != null) {
                        activity.manualDriveItem.setToggled(MonitoringModeManager.isManualMode(callback));
                    }
                }
            }
        });
    }
}
