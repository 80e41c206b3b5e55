/*
 * Turns the outcome of a job action into a call on the job info fragment: a failure passes its
 * message to postClickTag, and a success passes null.
 */
package app.ui;

import app.fleet2.JobListManager;
import com.talvolia.fragments.JobInfoFragment;

public final class JobCallbackAdapter extends JobListManager.JobActionCallback {
    public final JobInfoFragment fragment;

    public JobCallbackAdapter(JobInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int errorStatusCode, String errorStatusMessage) {
        // The status code is dropped; only the message reaches the fragment.
        JobInfoFragment.postClickTag(fragment, errorStatusMessage);
    }

    @Override
    public final void onSuccess2() {
        JobInfoFragment.postClickTag(fragment, null);
    }
}
