/*
 * Job action callback for the info fragment. A failure's status code and message go, with the
 * fragment, to JobTaskFragment.reportFailure; success leaves the screen unchanged.
 */
package app.ui;

import app.fleet2.JobListManager;
import com.talvolia.fragments.JobTaskFragment;

public final class InfoFragmentErrorCallback extends JobListManager.JobActionCallback {
    public final JobTaskFragment fragment;

    public InfoFragmentErrorCallback(JobTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int statusCode, String message) {
        JobTaskFragment.reportFailure(statusCode, fragment, message);
    }

    @Override
    public final void onSuccess2() {
    }
}
