/*
 * Reports the result of an address request back to AddAddressActivity: success closes the screen,
 * and failure clears the activity's submitting flag and shows the error text as a long toast.
 */
package app.callbacks;

import android.widget.Toast;

import com.talvolia.activities.AddAddressActivity;

import app.fleet2.OrganizationService;

public final class AddAddressCallback implements OrganizationService.SimpleResultCallback {

    public final AddAddressActivity activity;

    public AddAddressCallback(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThreadIfCreated(activity::finish);
    }

    @Override
    public void onFailure(String error) {
        // Clearing submitting takes the activity out of the state raised when the request started,
        // before the error is shown.
        activity.runOnUiThreadIfCreated(() -> { activity.submitting = false; Toast.makeText(activity, error, Toast.LENGTH_LONG).show(); });
    }
}
