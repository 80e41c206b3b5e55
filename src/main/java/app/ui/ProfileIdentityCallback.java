/*
 * Sends a profile name change to the server when the date-time picker reports entered text, and
 * shows the outcome in the profile screen. The field first shows a loading state, then
 * UpdateMyIdentity runs with only the name argument set. On success the field shows the entered
 * text. On failure it shows the newName captured at construction, and the stored identity is
 * refreshed. currentName is passed as the second argument to every ProfileFragment helper call
 * here.
 */
package app.ui;

import android.content.Context;

import app.common.Utils;
import app.fleet2.CompletionForwarder2;
import app.fleet2.OrganizationService;
import app.util.DateTimePicker;

import com.talvolia.fragments.ProfileFragment;
import com.mivaren.context.FleetManager;

public final class ProfileIdentityCallback implements DateTimePicker.TextListener {
    public final ProfileFragment profileFragment;
    public final String currentName;
    public final String newName;
    public final Context context;

    public ProfileIdentityCallback(ProfileFragment profileFragment, String currentName, String newName, Context context) {
        this.profileFragment = profileFragment;
        this.currentName = currentName;
        this.newName = newName;
        this.context = context;
    }

    @Override
    public void onTextChanged(String name) {
        // Without a user service nothing is shown or sent, so the field keeps its old value.
        if (profileFragment.getUserService() == null) {
            return;
        }

        ProfileFragment.showFieldLoading(profileFragment, currentName);

        OrganizationService.SimpleResultCallback callback = new OrganizationService.SimpleResultCallback() {
            @Override
            public final void onFailure(String error) {
                // Failure shows the constructor's newName rather than the typed text, then
                // refreshes the identity through Utils.
                ProfileFragment.setFieldValue(profileFragment, newName, currentName);
                Utils.refreshIdentity(context);
            }

            @Override
            public final void onSuccess() {
                ProfileFragment.setFieldValue(profileFragment, name, currentName);
            }
        };

        // Only the fourth argument, the entered name, is set; every other identity argument is
        // passed as null.
        FleetManager.UpdateMyIdentity(null, null, null, name, null, null, new CompletionForwarder2(callback));
    }
}
