/*
 * A Runnable that does one of two unrelated jobs, picked by kind, and casts its five untyped args
 * by position. Kind 0 finishes a successful job state change and leaves the detail screen. Any
 * other kind merges loaded personal info into a SelectIdentityFragment's search results, submits
 * them to its adapter and turns the fragment's loading state off.
 */
package app.callbacks;

import android.util.LongSparseArray;

import androidx.recyclerview.widget.ListAdapter;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.fragments.IdentityListAdapter;
import com.talvolia.fragments.PersonalInfoLoadCallback;
import com.talvolia.fragments.SelectIdentityFragment;
import com.hach.fleet.R;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;
import app.ui.UserCredentials;

import java.util.ArrayList;
import java.util.Map;

public final class ListUpdateRunnable implements Runnable {
    /**
     * Argument positions for kind 0 are JobStateTaskCallback, BWJob, Job.State, JobListManager and
     * JobDetailActivity. For other kinds they are PersonalInfoLoadCallback, identity map,
     * LongSparseArray of info, credential list and search term. A mismatch throws
     * ClassCastException.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final int kind;

    public ListUpdateRunnable(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                JobStateTaskCallback cb = (JobStateTaskCallback) arg1;
                BWJob job = (BWJob) arg2;
                Job.State newState = (Job.State) arg3;
                JobListManager mgr = (JobListManager) arg4;
                JobDetailActivity activity = (JobDetailActivity) arg5;

                // The job's state is set locally first. Progress is then updated to done with a
                // null callback, so nothing waits for that update before the screen is left.
                job.setState(newState);
                mgr.updateJobProgress(job, Job.Progress.done, null);
                JobDetailActivity.leaveScreen(cb.owner.activity);
                activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                break;
            default:
                PersonalInfoLoadCallback cb2 = (PersonalInfoLoadCallback) arg1;
                // These generic casts are unchecked, so a wrong element type surfaces only later,
                // inside the loop.
                Map<Long, BWHumanIdentity> identityMap = (Map<Long, BWHumanIdentity>) arg2;
                LongSparseArray<BWPersonalInfo> idToInfoMap = (LongSparseArray<BWPersonalInfo>) arg3;
                ArrayList<UserCredentials> userCredentials = (ArrayList<UserCredentials>) arg4;
                String searchTerm = (String) arg5;

                // For each id in identityMap, only the first credential with that identity id is
                // updated, and only when info was loaded for it. Credentials without info keep
                // their old fields.
                for (long cred_id : identityMap.keySet()) {
                    BWPersonalInfo personalInfo = idToInfoMap.get(cred_id);
                    for (UserCredentials credential : userCredentials) {
                        if (credential.identity.getId() == cred_id && personalInfo != null) {
                            credential.personalInfo = personalInfo;
                            // Every matched credential receives the search term, which its row
                            // highlights.
                            credential.displayName = searchTerm;
                            // enabled ends up true only when the identity is already in the
                            // fragment's selectedIdentities; otherwise it is set false, which also
                            // switches off a credential that was enabled before.
                            boolean isSelected = false;
                            for (UserCredentials selectedCredential : cb2.owner.selectedIdentities) {
                                if (selectedCredential.identity.getId() == cred_id) {
                                    isSelected = true;
                                    break;
                                }
                            }
                            credential.enabled = isSelected;
                            break;
                        }
                    }
                }
                // searchResults is replaced with this list before it goes to the adapter, so the
                // fragment field and the submitted list are the same instance. Loading is turned
                // off only after the submit.
                SelectIdentityFragment fragment = cb2.owner;
                fragment.searchResults = userCredentials;
                ListAdapter adapter = (IdentityListAdapter) fragment.recyclerView.getAdapter();
                adapter.submitList(fragment.searchResults);
                SelectIdentityFragment.setLoading(fragment, false);
                break;
        }
    }
}
