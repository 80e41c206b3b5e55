/*
 * Handles the SDK result of a job request tied to a JobLinkQueryHandler. A failure triggers
 * FleetManager.DeleteJob for the same job id, and whichever way that deletion ends, an error toast
 * is posted to the listening fragment. A success reloads the job list with loadJobs(true, ...).
 * Either reload outcome then posts ShowContentRunnable2 to the fragment, broadcasts the created
 * job id and broadcasts an update for the owner's linkValue.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;

import app.ui.ErrorToastRunnable2;
import app.ui.FilterListener;
import app.ui.ShowContentRunnable2;

/**
 * SDK completion callback for a job operation.
 *
 * On failure, deletes the job and shows an error on the UI thread once the
 * deletion has finished.  On success, reloads the job list, then shows the
 * content on the UI thread and broadcasts the job change to local listeners.
 */
public final class JobDeletionListener implements CompletionListener {
    public final JobLinkQueryHandler owner;
    public final Integer jobId;

    public JobDeletionListener(JobLinkQueryHandler owner, Integer jobId) {
        this.owner = owner;
        this.jobId = jobId;
    }

    @Override
    public void OnFail(int errCode, String errMsg) {
        // The deletion runs before the toast, so the user sees the error only after the job has
        // been removed or the removal itself has failed; the original error code and message are
        // not shown.
        FleetManager.DeleteJob(this.jobId, new CompletionListener() {
            @Override
            public void OnFail(int i, String str) {
                // linkCallback is looked up when the deletion completes, not when it started, so a
                // callback cleared in the meantime is honoured.
                JobListManager.JobRefreshListener listener =
                        JobDeletionListener.this.owner.linkCallback;
                if (listener != null) {
                    FilterListener filterListener = (FilterListener) listener;
                    Runnable errorTask = new ErrorToastRunnable2(filterListener);
                    filterListener.fragment.runOnUiThread(errorTask);
                }
            }

            @Override
            public void OnSuccess() {
                JobListManager.JobRefreshListener listener =
                        JobDeletionListener.this.owner.linkCallback;
                if (listener != null) {
                    FilterListener filterListener = (FilterListener) listener;
                    Runnable errorTask = new ErrorToastRunnable2(filterListener);
                    filterListener.fragment.runOnUiThread(errorTask);
                }
            }
        });
    }

    @Override
    public void OnSuccess() {
        JobListManager jobRepo = this.owner.jobRepo;

        // Both reload branches do the same work, so the fragment is refreshed and the broadcasts
        // are sent even when the reload fails.
        jobRepo.loadJobs(true, new JobListManager.ResultCallback() {
            @Override
            public void onFailure() {
                JobDeletionListener dlg = JobDeletionListener.this;
                JobListManager.JobRefreshListener listener =
                        dlg.owner.linkCallback;
                Integer jobId = dlg.jobId;

                if (listener != null) {
                    jobId.intValue();
                    FilterListener filterListener = (FilterListener) listener;
                    Runnable fetchTask = new ShowContentRunnable2(filterListener);
                    filterListener.fragment.runOnUiThread(fetchTask);
                }

                // The created-job broadcast goes out before the update broadcast for linkValue, so
                // listeners see the job id first.
                JobListManager.broadcastJobCreated(dlg.owner.jobRepo, jobId);
                dlg.owner.jobRepo.broadcastJobUpdated(dlg.owner.linkValue);
            }

            @Override
            public void onSuccess() {
                JobDeletionListener dlg = JobDeletionListener.this;
                JobListManager.JobRefreshListener listener =
                        dlg.owner.linkCallback;
                Integer jobId = dlg.jobId;

                if (listener != null) {
                    jobId.intValue();
                    FilterListener filterListener = (FilterListener) listener;
                    Runnable fetchTask = new ShowContentRunnable2(filterListener);
                    filterListener.fragment.runOnUiThread(fetchTask);
                }

                JobListManager.broadcastJobCreated(dlg.owner.jobRepo, jobId);
                dlg.owner.jobRepo.broadcastJobUpdated(dlg.owner.linkValue);
            }
        });
    }
}
