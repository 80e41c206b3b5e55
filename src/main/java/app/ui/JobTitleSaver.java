/*
 * Saves a job title entered on the profile screen for one organization. onTextChanged receives the
 * entered title, marks the profile field as loading, and passes the title and the organization id
 * to FleetManager.PutMyJobTitle through a CallbackCompletionListener. On success, the anonymous
 * callback writes the title into the fragment's identity and into the field. On failure, it puts
 * oldTitle back in the field and refreshes the identity. All fields are fixed at construction, so
 * one instance serves one field and one organization.
 */
package app.ui;

import android.content.Context;

import app.common.Utils;
import app.fleet2.CallbackCompletionListener;
import app.fleet2.OrganizationService;
import app.util.DateTimePicker;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.fragments.ProfileFragment;
import com.mivaren.context.FleetManager;

public final class JobTitleSaver implements DateTimePicker.TextListener {
    public final ProfileFragment profileFragment;
    public final String newTitle;
    public final BWOrganization organization;
    public final String oldTitle;
    public final Context context;

    public JobTitleSaver(ProfileFragment profileFragment, String newTitle, BWOrganization organization, String oldTitle, Context context) {
        this.profileFragment = profileFragment;
        this.newTitle = newTitle;
        this.organization = organization;
        this.oldTitle = oldTitle;
        this.context = context;
    }

    @Override
    public final void onTextChanged(final String title) {
        OrganizationService service = this.profileFragment.getUserService();
        // Without a service nothing happens: the field is not marked loading, no request is made,
        // and the displayed value stays as it was.
        if (service == null) {
            return;
        }
        ProfileFragment.showFieldLoading(this.profileFragment, this.newTitle);
        final int organizationId = this.organization.getId();
        OrganizationService.SimpleResultCallback resultCallback = new OrganizationService.SimpleResultCallback() {

            @Override
            public void onSuccess() {
                // The identity is updated before the field, keyed by the organization id, so the
                // stored title matches what the fragment shows.
                JobTitleSaver.this.profileFragment.humanIdentity.setJobTitle(JobTitleSaver.this.organization.getId(), title);
                ProfileFragment.setFieldValue(JobTitleSaver.this.profileFragment, title, JobTitleSaver.this.newTitle);
            }

            @Override
            public void onFailure(String error) {
                // On failure the field reverts to oldTitle and the identity is reloaded, so the
                // screen does not keep a title that was not saved.
                ProfileFragment.setFieldValue(JobTitleSaver.this.profileFragment, JobTitleSaver.this.oldTitle, JobTitleSaver.this.newTitle);
                Utils.refreshIdentity(JobTitleSaver.this.context);
            }
        };
        FleetManager.PutMyJobTitle(organizationId, title, new CallbackCompletionListener(resultCallback));
    }


}
