/*
 * The completion callback for a start-time estimate update. On success it applies the time to the
 * cached job through JobListManager.applyJobTime with the startTimeEstimate field, then notifies
 * the optional callback.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

import app.ui.InfoItemCallback;

public final class JobStartTimeEstimateListener implements CompletionListener {
    public final JobListManager.JobActionCallback callback;
    public final JobListManager repository;
    public final int jobId;
    public final long time;

    /**
     * The callback parameter is an InfoItemCallback stored in a JobActionCallback field, so it
     * must be a subtype of that type.
     */
    public JobStartTimeEstimateListener(
            JobListManager jobListManager, int jobId, long time, InfoItemCallback callback) {
        super();
        this.repository = jobListManager;
        this.jobId = jobId;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        // The server's code and message are dropped; the callback is given code 0 and a fixed
        // text.
        if (this.callback != null) {
            this.callback.onFailure(0, "updateJobStartTimeEstimate KO");
        }
    }

    @Override
    public final void OnSuccess() {
        JobListManager.applyJobTime(
                this.repository,
                this.jobId,
                JobListManager.JobTimeField.startTimeEstimate,
                this.time);
        if (this.callback != null) {
            this.callback.onSuccess2();
        }
    }
}
