package app.callbacks;

import com.talvolia.activities.AddAddressActivity;

import app.fleet2.OrganizationService;

/**
 * Result of deleting an address. Like AddAddressCallback it only forwards to the activity, but
 * with different kind values.
 */
public final class AddAddressRetryCallback implements OrganizationService.Listener {

    public final AddAddressActivity activity;

    public AddAddressRetryCallback(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThreadIfCreated(new androidx.activity.h_2(11, this));
    }

    @Override
    public void onFailure(String error) {
        activity.runOnUiThreadIfCreated(new androidx.activity.b_2(12, this));
    }
}
