/*
 * Reports the result of leaving a fleet on the fleets screen. Both outcomes go through
 * runOnUiThreadIfCreated and dismiss the activity's progress dialog first. A failure shows the
 * service's message under a generic error title. A success shows a confirmation whose button
 * navigates back.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.FleetsActivity;
import com.hach.fleet.R;

import app.fleet2.OrganizationService;
import app.util.DialogUtils;

public final class FleetsLeaveListener implements OrganizationService.SimpleResultCallback {
    public final FleetsActivity activity;

    public FleetsLeaveListener(FleetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(final String message) {
        // Dialog work is posted through runOnUiThreadIfCreated rather than run inline, so it is
        // subject to that method's created check.
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                FleetsActivity activity = FleetsLeaveListener.this.activity;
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
                final FleetsActivity activity = FleetsLeaveListener.this.activity;
                activity.dismissDialog();
                DialogUtils.showMessageDialog(activity, activity.getResources().getString(R.string.congratulations), activity.getResources().getString(R.string.successfully_left_fleet), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Leaving the fleet closes this screen through back navigation, with the
                        // left_slide_in and right_slide_out animations applied right after.
                        activity.onBackPressed();
                        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                });
            }
        });
    }
}
