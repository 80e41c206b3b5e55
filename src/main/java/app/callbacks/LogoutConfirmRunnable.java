/*
 * Runs after SettingsDialogCallback reports a failed sync-up. It dismisses the activity's loading
 * dialog and asks the user to confirm logging out anyway. Confirming calls the application's
 * logout with DispatchCallback(2, activity) on the UI thread; cancelling does nothing.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;

import app.util.DialogUtils;

public final class LogoutConfirmRunnable implements Runnable {
    public final SettingsDialogCallback callback;

    public LogoutConfirmRunnable(SettingsDialogCallback settingsDialogCallback) {
        this.callback = settingsDialogCallback;
    }

    @Override
    public final void run() {
        SettingsDialogCallback callback = this.callback;
        callback.activity.dismissDialog();
        final SettingsActivity activity = callback.activity;
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // The logout is posted through the same activity's runOnUiThreadIfCreated, as in
                // the success path of SettingsDialogCallback.
                BaseActivity activity = LogoutConfirmRunnable.this.callback.activity;
                int index = SettingsActivity.NO_INDEX;
                activity.runOnUiThreadIfCreated(() -> activity.getBWApplication().logout(new DispatchCallback(2, activity)));
            }
        };
        // Arguments in order: warning title, logout message, a "logout" positive button that runs
        // the listener above, and a cancel button with the no-op listener.
        DialogUtils.showTwoButtonDialog(activity, activity.getResources().getString(R.string.warning), activity.getResources().getString(R.string.log_out_message), activity.getResources().getString(R.string.logout), onClick, activity.getResources().getString(R.string.cancel), new LogoutCancelListener());
    }
}
