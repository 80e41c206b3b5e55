/*
 * Reacts to a job list reload triggered for a link query. On both failure and success it posts a
 * ShowContentRunnable2 to the listening fragment's UI thread when a link callback is registered,
 * then broadcasts the job id through JobListManager. The two outcomes take identical paths, so the
 * reload result never changes what the UI sees.
 */
package app.fleet2;

import app.ui.FilterListener;
import app.ui.ShowContentRunnable2;

/**
 * After the job list is reloaded, shows the content on the UI thread
 * and broadcasts the job id, whether the reload succeeded or not.
 */
public final class JobCallbackAdapter implements JobListManager.ResultCallback {
    public final JobLinkQueryHandler owner;
    public final Integer jobId;

    public JobCallbackAdapter(JobLinkQueryHandler owner, Integer jobId) {
        this.owner = owner;
        this.jobId = jobId;
    }

    @Override
    public void onFailure() {
        JobLinkQueryHandler owner = this.owner;
        // linkCallback is read on each call, so a callback cleared on the owner after construction
        // is skipped.
        JobListManager.JobRefreshListener listener = owner.linkCallback;
        Integer jobId = this.jobId;

        if (listener != null) {
            jobId.intValue();
            FilterListener filterListener = (FilterListener) listener;
            Runnable contentTask = new ShowContentRunnable2(filterListener);
            filterListener.fragment.runOnUiThread(contentTask);
        }

        JobListManager.broadcastJobCreated(owner.jobRepo, jobId);
    }

    @Override
    public void onSuccess() {
        JobLinkQueryHandler owner = this.owner;
        JobListManager.JobRefreshListener listener = owner.linkCallback;
        Integer jobId = this.jobId;

        if (listener != null) {
            jobId.intValue();
            FilterListener filterListener = (FilterListener) listener;
            Runnable contentTask = new ShowContentRunnable2(filterListener);
            filterListener.fragment.runOnUiThread(contentTask);
        }

        JobListManager.broadcastJobCreated(owner.jobRepo, jobId);
    }
}
