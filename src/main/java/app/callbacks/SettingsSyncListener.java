/*
 * A dialog click starts the logout flow: it shows a loading dialog, then runs a sync-up whose
 * outcome SettingsDialogCallback handles.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.SettingsActivity;

import app.fleet2.ServiceFactory;
import app.fleet2.SyncUpService;

public final class SettingsSyncListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public SettingsSyncListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity activity = this.activity;
        activity.showLoadingDialog();
        ServiceFactory services = activity.getServices();
        // With no ServiceFactory, no sync starts and neither outcome of SettingsDialogCallback
        // runs. The service fetched by id must be a SyncUpService, or the cast throws
        // ClassCastException.
        if (services != null) {
            ((SyncUpService) services.getService(19)).runSyncUp(new SettingsDialogCallback(activity));
        }
    }
}
