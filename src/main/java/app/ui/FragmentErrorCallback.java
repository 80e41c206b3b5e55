/*
 * Job action callback that passes a failure's code and message, together with its fragment, to
 * JobTaskFragment.reportFailure. Success triggers nothing.
 */
package app.ui;

import app.fleet2.JobListManager;
import com.talvolia.fragments.JobTaskFragment;

public final class FragmentErrorCallback extends JobListManager.JobActionCallback {
    public final JobTaskFragment fragment;

    public FragmentErrorCallback(JobTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int error, String message) {
        JobTaskFragment.reportFailure(error, fragment, message);
    }

    @Override
    public final void onSuccess2 ()
    {
    }
}
