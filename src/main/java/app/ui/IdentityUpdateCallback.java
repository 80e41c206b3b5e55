/*
 * Saves a new user identifier typed into a ProfileFragment field. On text entry it puts the field
 * named by alias into a loading state and sends the identifier through
 * FleetManager.UpdateMyIdentity with a SaveCompletionListener. On success it shows the new value;
 * on failure it restores the earlier identifier and refreshes identity data.
 */
package app.ui;

import android.content.Context;

import com.talvolia.fragments.ProfileFragment;
import com.mivaren.context.FleetManager;

import app.common.Utils;
import app.fleet2.OrganizationService;
import app.fleet2.SaveCompletionListener;
import app.util.DateTimePicker;

public final class IdentityUpdateCallback implements DateTimePicker.TextListener
{

    public final ProfileFragment fragment;
    public final String alias;
    public final String identifier;
    public final Context context;

    public IdentityUpdateCallback(ProfileFragment fragment, String alias, String identifier, Context context)
    {
        this.fragment = fragment;
        this.identifier = identifier;
        this.alias = alias;
        this.context = context;
    }
    @Override
    public void onTextChanged(String userId)
    {

        OrganizationService ugSvc = fragment.getUserService();
        // Returning here also skips the loading state, so the field is never left loading.
        if (ugSvc == null) return;

        ProfileFragment.showFieldLoading(fragment, alias);

        OrganizationService.SimpleResultCallback userCb = new OrganizationService.SimpleResultCallback() {
            @Override
            public void onFailure(String message) {
                // On failure the field is reset to the identifier captured at construction, then
                // identity data is refreshed using the stored context.
                ProfileFragment.setFieldValue(fragment, identifier, alias);
                Utils.refreshIdentity(context);
            }

            @Override
            public void onSuccess() {
                ProfileFragment.setFieldValue(fragment, userId, alias);
            }
        };
        // Only the identifier is passed; the other five arguments are null.
        FleetManager.UpdateMyIdentity(
                userId,
                null,
                null,
                null,
                null,
                null,
                new SaveCompletionListener(ugSvc, userId, userCb));
    }
}
