package app.callbacks;

import com.talvolia.activities.AddAddressActivity;

import app.fleet2.OrganizationService;

/**
 * Result of saving an address. Both outcomes are only forwarded to the activity through
 * runOnUiThreadIfCreated, with this callback attached.
 */
public final class AddAddressCallback implements OrganizationService.Listener {

    public final AddAddressActivity activity;

    public AddAddressCallback(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThreadIfCreated(new androidx.activity.h_2(9, this));
    }

    @Override
    public void onFailure(String error) {
        activity.runOnUiThreadIfCreated(new androidx.activity.b_2(11, this));
    }
}
