package app.ui;

import app.fleet2.JobListManager;

import com.talvolia.fragments.JobListFragment;

/**
 * Handles the result of a job list request.
 */
public final class DataReadyCallback implements JobListManager.ResultCallback {
    /**
     * The job list Fragment this callback belongs to.
     */
    public final JobListFragment fragment;

    /**
     * Create a new callback builder.
     * @param fragment The job list Fragment this callback belongs to.
     */
    public DataReadyCallback(final JobListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
        // Failure is reported on the UI thread through ContextActionRunnable.
        fragment.runOnUiThread(new ContextActionRunnable(this));
    }

    @Override
    public final void onSuccess() {
    }
}
