/*
 * Handles the result of a job update for one task slot of a JobListManager. On failure, the
 * timestamp captured at construction is put back into that slot and an error is reported. On
 * success, jobId is written into the slot, job progress is started for the index, and onSuccess2
 * is called.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class JobUpdateListener implements CompletionListener {

    public final JobListManager owner;
    public final long jobId;
    public final int index;
    public final JobListManager.JobActionCallback callback;
    public final int count;
    public final long timestamp;

    public JobUpdateListener(JobListManager jobListManager, long job, int i, int numTasks, String planId, JobListManager.JobActionCallback taskCallback, long newValue) {
        owner = jobListManager;
        jobId = job;
        index = i;
        count = numTasks;
        callback = taskCallback;
        timestamp = newValue;
    }

    @Override
    public final void OnFail(int errorCode, String errorReason) {

        // The callback gets code 0 and this message; the server's errorCode and errorReason are
        // not passed on.
        String message = "UpdateJobTask KO: to '" + jobId + "'";

        //  Restore previous timestamp!!

        owner.setDateTaskValue(index, count, timestamp);

        //  Notify the callback of the failure

        if (callback != null) {
            callback.onFailure(0, message);
        }
    }

    @Override
    public final void OnSuccess() {

        owner.setDateTaskValue(index, count, jobId);

        JobListManager.startJobProgress(owner, index);

        if (callback != null) {
            callback.onSuccess2();
        }
    }
}
