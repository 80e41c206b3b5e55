/*
 * Receives the result of the sync-up that SettingsSyncListener starts. Success logs out at once
 * through the application with DispatchCallback(2, activity). Failure passes control to
 * LogoutConfirmRunnable, so the user can choose to log out anyway. Both paths go through
 * runOnUiThreadIfCreated.
 */
package app.callbacks;

import com.talvolia.activities.SettingsActivity;

import app.fleet2.SyncUpService;

public final class SettingsDialogCallback implements SyncUpService.SyncUpListener {
    public final SettingsActivity activity;

    public SettingsDialogCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onSuccess() {
        int i = SettingsActivity.NO_INDEX;
        final SettingsActivity activity = this.activity;
        activity.runOnUiThreadIfCreated(() -> activity.getBWApplication().logout(new DispatchCallback(2, activity)));
    }

    @Override
    public final void onFailure() {
        activity.runOnUiThreadIfCreated(new LogoutConfirmRunnable(this));
    }
}
