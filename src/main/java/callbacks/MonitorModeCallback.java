/*
 * Receives the outcome of applying a monitoring mode and updates the settings screen on its UI
 * thread. Success closes the progress dialog and, when needsPermission was set, opens
 * MonitoringPermissionsActivity; failure logs the error code, message and mode, then closes the
 * dialog.
 */
package callbacks;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.talvolia.activities.MonitoringPermissionsActivity;
import com.talvolia.activities.SettingsActivity;

import app.util.MonitoringModeManager;

/**
 * Result of applying a monitoring mode from the settings screen. The progress dialog is closed
 * either way; after a success that still lacks the monitoring permission, the permission screen
 * opens.
 */
public final class MonitorModeCallback implements CompletionListener {
    public final SettingsActivity activity;
    public final AlertDialog progressDialog;
    public final boolean needsPermission;
    public final MonitoringModeManager.MonitoringMode mode;

    public MonitorModeCallback(SettingsActivity activity, AlertDialog progressDialog, boolean needsPermission, MonitoringModeManager.MonitoringMode mode) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.needsPermission = needsPermission;
        this.mode = mode;
    }

    @Override
    public void OnSuccess() {
        // runOnUiThread keeps dialog and activity calls on the UI thread, running the block at
        // once when already there and posting it otherwise.
        activity.runOnUiThread(() -> {
            progressDialog.dismiss();
            // needsPermission is fixed at construction, so the permission screen opens without a
            // fresh permission check.
            if (needsPermission) {
                activity.startActivity(new Intent(activity, MonitoringPermissionsActivity.class));
            }
        });
    }

    @Override
    public void OnFail(int errCode, String msg) {
        Diag.e("SettingsActivity", "applyMonitoringMode " + mode + " KO: " + errCode + " " + msg);
        activity.runOnUiThread(progressDialog::dismiss);
    }
}
