package app.fleet2;

import com.mivaren.context.CompletionListener;

import app.ui.InfoItemCallback3;

public final class JobDueDateListener implements CompletionListener {
    public final JobListManager jobService;
    public final int jobId;
    public final long dueDate;
    public final JobListManager.JobActionCallback callback;

// Constructor
    public JobDueDateListener(JobListManager jobService2, int id, long dueTimestamp, InfoItemCallback3 callback2) {
        // jobId and dueDate are applied to the local job only after the server reports success.
        jobService = jobService2;
        jobId = id;
        dueDate = dueTimestamp;
        callback = callback2;
    }

// Handle date update failure
    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        // Notify the callback if available
        if (callback != null) {
            // The server's code and message are discarded; the callback always gets 0 and this
            // fixed text.
            callback.onFailure(0, "UpdateJobDueDate KO");
        }
    }

// Handle successful due date update
    @Override
    public final void OnSuccess() {
        // Apply the new due date to the job
        JobListManager.applyJobTime(jobService, jobId, JobListManager.JobTimeField.dueDate, dueDate);

        // Notify success via callback
        JobListManager.JobActionCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess2();
        }
    }
}
