/*
 * Completion listener for a remote update of one job's end-time estimate. On success it passes the
 * new end time to JobListManager.applyJobTime and then tells the optional callback. On failure it
 * reports a fixed message.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class EndTimeEstimateListener implements CompletionListener {
    public final JobListManager owner;
    public final int jobId;
    public final long endTime;
    public final JobListManager.JobActionCallback callback;

    public EndTimeEstimateListener(JobListManager jobListManager, int i, long j, JobListManager.JobActionCallback endTimeUpdateCallback) {
        this.owner = jobListManager;
        this.jobId = i;
        this.endTime = j;
        this.callback = endTimeUpdateCallback;
    }

    @Override
    public final void OnFail(int i, String str) {
        JobListManager.JobActionCallback jobActionCallback = this.callback;
        if (jobActionCallback != null) {
            // The original error code and message are replaced by code 0 and a fixed text.
            jobActionCallback.onFailure(0, "updateJobEndTimeEstimate KO");
        }
    }

    @Override
    public final void OnSuccess() {
        // applyJobTime runs only after the remote call succeeds, so a failed update never reaches
        // it.
        JobListManager.JobTimeField jobTimeField = JobListManager.JobTimeField.endTimeEstimate;
        long j = this.endTime;
        JobListManager.applyJobTime(this.owner, this.jobId, jobTimeField, j);
        JobListManager.JobActionCallback jobActionCallback = this.callback;
        if (jobActionCallback != null) {
            jobActionCallback.onSuccess2();
        }
    }
}
