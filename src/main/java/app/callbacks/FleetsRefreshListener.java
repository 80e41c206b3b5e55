/*
 * Reacts to a fleet refresh on the fleets screen. On the UI thread it dismisses the progress
 * dialog, then shows an error dialog with the service's message or rebuilds the screen.
 */
package app.callbacks;

import com.talvolia.activities.FleetsActivity;
import com.hach.fleet.R;

import app.fleet2.OrganizationService;
import app.util.DialogUtils;

public final class FleetsRefreshListener implements OrganizationService.SimpleResultCallback {
    public final FleetsActivity activity;

    public FleetsRefreshListener(FleetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(final String message) {
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                FleetsActivity activity = FleetsRefreshListener.this.activity;
                activity.dismissDialog();
                DialogUtils.showMessageDialog(activity, activity.getResources().getString(R.string.something_went_wrong), message, null);
            }
        });
    }

    @Override
    public final void onSuccess() {
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                FleetsActivity activity = FleetsRefreshListener.this.activity;
                activity.dismissDialog();
                // Passes the activity's own services back into onServicesReady, reusing that
                // handler to redraw after the refresh.
                activity.onServicesReady(activity.getServices());
            }
        });
    }
}
