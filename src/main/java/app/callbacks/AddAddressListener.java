/*
 * Keeps a reference to AddAddressActivity as an OrganizationService.CountCallback, and declares
 * nothing of its own beyond the constructor.
 */
package app.callbacks;

import com.talvolia.activities.AddAddressActivity;

import app.fleet2.OrganizationService;

public final class AddAddressListener implements OrganizationService.CountCallback {

    public final AddAddressActivity activity;

    public AddAddressListener(AddAddressActivity activity) {
        this.activity = activity;
    }
}
