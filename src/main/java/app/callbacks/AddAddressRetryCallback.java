/*
 * Completion handler for deleting an address from the confirm dialog. On success it finishes
 * AddAddressActivity; on failure it clears submitting and shows the error message as a long toast.
 */
package app.callbacks;

import android.widget.Toast;

import com.talvolia.activities.AddAddressActivity;

import app.fleet2.OrganizationService;

public final class AddAddressRetryCallback implements OrganizationService.SimpleResultCallback {

    public final AddAddressActivity activity;

    public AddAddressRetryCallback(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Both outcomes are handed to runOnUiThreadIfCreated rather than touching the activity
        // straight from the callback.
        activity.runOnUiThreadIfCreated(activity::finish);
    }

    @Override
    public void onFailure(String error) {
        activity.runOnUiThreadIfCreated(() -> { activity.submitting = false; Toast.makeText(activity, error, Toast.LENGTH_LONG).show(); });
    }
}
