/*
 * Saves a display name entered on the profile screen. onTextChanged marks the field as loading and
 * calls FleetManager.UpdateMyIdentity with the name, wrapping the result callback in a
 * SaveCompletionListener2 together with the service and the name. On success, the callback shows
 * the new name. On failure, it restores oldName and refreshes the identity.
 */
package app.ui;

import android.content.Context;

import app.common.Utils;
import app.fleet2.OrganizationService;
import app.fleet2.SaveCompletionListener2;
import app.util.DateTimePicker;

import com.talvolia.fragments.ProfileFragment;
import com.mivaren.context.FleetManager;

public final class ProfileNameSaver implements DateTimePicker.TextListener {
    public final ProfileFragment profileFragment;
    public final String newName;
    public final String oldName;
    public final Context context;

    public ProfileNameSaver(ProfileFragment profileFragment, String newName, String oldName, Context context) {
        this.profileFragment = profileFragment;
        this.newName = newName;
        this.oldName = oldName;
        this.context = context;
    }

    @Override
    public final void onTextChanged(final String name) {
        final OrganizationService service = this.profileFragment.getUserService();
        // A null service ends the call before any loading state is shown.
        if (service == null) {
            return;
        }
        ProfileFragment.showFieldLoading(this.profileFragment, this.newName);
        OrganizationService.SimpleResultCallback callback = new OrganizationService.SimpleResultCallback() {

            @Override
            public void onSuccess() {
                ProfileFragment.setFieldValue(ProfileNameSaver.this.profileFragment, name, ProfileNameSaver.this.newName);
            }

            @Override
            public void onFailure(String error) {
                ProfileFragment.setFieldValue(ProfileNameSaver.this.profileFragment, ProfileNameSaver.this.oldName, ProfileNameSaver.this.newName);
                Utils.refreshIdentity(ProfileNameSaver.this.context);
            }
        };
        // Only the second argument carries the name; every other identity argument is passed as
        // null.
        FleetManager.UpdateMyIdentity(null, name, null, null, null, null, new SaveCompletionListener2(service, name, callback));
    }
}
