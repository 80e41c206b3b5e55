/*
 * The completion callback for a start-time update. On success it writes startTime to the cached
 * job through JobListManager.applyJobTime with the startTime field, then notifies the optional
 * callback.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class JobStartTimeListener implements CompletionListener {
    public final long startTime;
    public final JobListManager.JobActionCallback callback;
    public final JobListManager repository;
    public final int jobId;

    public JobStartTimeListener(
            JobListManager jobListManager, int jobId, long startTime, JobListManager.JobActionCallback callback) {
        super();
        this.repository = jobListManager;
        this.jobId = jobId;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        // The incoming code and message are ignored; the callback is given code 0 and a fixed text
        // instead.
        if (this.callback != null) {
            this.callback.onFailure(0, "updateJobStartTime KO");
        }
    }

    @Override
    public final void OnSuccess() {
        JobListManager.applyJobTime(
                this.repository,
                this.jobId,
                JobListManager.JobTimeField.startTime,
                this.startTime);
        if (this.callback != null) {
            this.callback.onSuccess2();
        }
    }
}
