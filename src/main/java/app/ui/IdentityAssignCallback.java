/*
 * Receives the result of a human-identity lookup and, on success, assigns that one identity to the
 * fragment's job through the trip service. The outcome goes back to the fragment through
 * JobInfoFragment.postClickTag: both failure paths pass their message, and a completed assignment
 * passes null, so null there signals success.
 */
package app.ui;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.JobInfoFragment;

import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;

import java.util.ArrayList;

public final class IdentityAssignCallback implements OrganizationService.HumanIdentityCallback{

    public final JobInfoFragment fragment;
    public IdentityAssignCallback(JobInfoFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onFailure(String message) {
        JobInfoFragment.postClickTag(this.fragment, message);
    }

    @Override
    public void onIdentity(BWHumanIdentity fetchedIdentity) {
        // The assignee update takes a list, so the single fetched identity is wrapped in a
        // one-element list.
        ArrayList<BWHumanIdentity> identity = new ArrayList<>();
        identity.add(fetchedIdentity);
        fragment.getTripService().updateJobAssignees(fragment.job.getId(), identity, new JobListManager.JobActionCallback() {
            @Override
            public void onSuccess2() {
                JobInfoFragment.postClickTag(fragment, null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                JobInfoFragment.postClickTag(fragment, message);
            }
        });
    }
}
