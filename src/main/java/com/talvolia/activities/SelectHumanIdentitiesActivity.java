/*
 * Hosts SelectIdentityFragment to pick either job assignees or a job customer, chosen by the
 * KEY_SEARCH_TYPE extra. The whole extras bundle becomes the fragment's arguments. Back compares
 * the fragment's initial and selected identities by id. When they are unchanged, the screen closes
 * at once. Otherwise it shows loading and sends the update: assignees through
 * JobListManager.updateJobAssignees, or the customer through FleetManager.UpdateJobCustomer. An
 * EntityActionCallback built around the fragment and a listener bridge receives the outcome.
 * closeWithTransition is the exit that skips the comparison.
 */
package com.talvolia.activities;

import android.os.Bundle;

import app.callbacks.BaseActivity;
import app.fleet2.JobCustomerIdentityListener;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.ui.HeaderFragment;
import app.ui.UserCredentials;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.EntityActionCallback;
import com.talvolia.fragments.SelectIdentityFragment;
import com.talvolia.fragments.SelectIdentityFragment.IdentitySearchType;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ListenerBridge;

public class SelectHumanIdentitiesActivity extends BaseActivity {
    public SelectIdentityFragment selectionFragment;

    @Override
    public final void onServicesReady(ServiceFactory svc) {
        Bundle b = this.getIntent().getExtras();
        // The stored int is used as an ordinal into the enum's values, defaulting to the first
        // constant. A value outside that range throws.
        int searchTypeId = b.getInt("KEY_SEARCH_TYPE", 0);
        boolean isAssigneeSelection = IdentitySearchType.values()[searchTypeId] == IdentitySearchType.assignee;
        this.clearTopPanel();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getString(isAssigneeSelection ? R.string.select_assignees : R.string.select_customer), true));
        this.clearMiddlePanel();
        b = this.getIntent().getExtras();
        SelectIdentityFragment fragment = new SelectIdentityFragment();
        fragment.setArguments(b);
        this.selectionFragment = fragment;
        this.addMiddleFragment(this.selectionFragment);
    }

    @Override
    public final void onHeaderBack() {
        this.onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onBackPressed() {
        SelectIdentityFragment fragment = this.selectionFragment;
        // holder.target is cast back to this activity when closing, and the bridge is also handed
        // to the callback below.
        ListenerBridge holder = new ListenerBridge(3, this);
        ArrayList<UserCredentials> initialItems = fragment.argumentIdentities;
        List selectedItems = fragment.selectedIdentities;

        // The selection is unchanged when both lists hold the same identities.
        boolean unchanged = false;
        // Lists count as unchanged when sizes match and every initial id appears among the
        // selected ones. {5,7} against {7,5} is unchanged, and {5,7} against {5,9} is not.
        // Matching goes one way only, so {5,5} against {5,9} also counts as unchanged.
        if (initialItems.size() == selectedItems.size()) {
            unchanged = true;
            for (UserCredentials item : initialItems) {
                boolean found = false;
                for (Object selected : selectedItems) {
                    if (item.identity.getId() == ((UserCredentials) selected).identity.getId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    unchanged = false;
                    break;
                }
            }
        }

        if (unchanged) {
            closeWithTransition((SelectHumanIdentitiesActivity) holder.target);
        } else {
            // Loading is turned on before either request, and the callback is built with this
            // fragment.
            SelectIdentityFragment.setLoading(fragment, true);
            EntityActionCallback callback = new EntityActionCallback(fragment, holder);
            if (fragment.searchType == IdentitySearchType.assignee) {
                JobListManager jobListManager = fragment.getTripService();
                long jobId = fragment.jobId;
                ArrayList identities = new ArrayList<>();
                for (UserCredentials item : (List<UserCredentials>) fragment.selectedIdentities) {
                    identities.add(item.identity);
                }
                jobListManager.updateJobAssignees(jobId, identities, callback);
            } else {
                ArrayList identities = new ArrayList<>();
                for (UserCredentials item : (List<UserCredentials>) fragment.selectedIdentities) {
                    identities.add(item.identity);
                }
                BWHumanIdentity identity;
                // Only the first selected identity is used as the customer. An empty selection
                // sends a null id.
                if (identities.isEmpty()) {
                    identity = null;
                } else {
                    identity = (BWHumanIdentity) identities.get(0);
                }
                JobListManager jobListManager = fragment.getTripService();
                long jobId = fragment.jobId;
                // The job id is narrowed to int by the cast, so ids above Integer.MAX_VALUE wrap.
                FleetManager.UpdateJobCustomer((int) jobId, identity != null ? Long.valueOf(identity.getId()) : null,
                        new JobCustomerIdentityListener(jobListManager, jobId, identity, callback));
            }
        }
    }

    /**
     * This calls the base onBackPressed through the private helper, skipping this class's override
     * so the comparison does not run again, and then plays the slide-out animation.
     */
    public static void closeWithTransition(SelectHumanIdentitiesActivity activity) {
        activity.superOnBackPressed();
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
