/*
 * Completion listener for a job task update. On success it writes the enabled flag into the
 * manager's task value for this job and status, starts job progress for the job, and calls
 * onSuccess2. On failure it writes the notify flag into the same slot and reports code 0.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class UpdateJobListener2 implements CompletionListener {
    public final boolean enabled;
    public final int jobId;
    public final JobListManager.JobActionCallback callback;
    public final int status;
    public final boolean notify;
    public final JobListManager manager;

    public UpdateJobListener2(JobListManager m, boolean useDetection, int id, int task, String name, JobListManager.JobActionCallback handler, boolean broadcast) {
        this.manager = m;
        this.enabled = useDetection;
        this.jobId = id;
        this.status = task;
        this.callback = handler;
        this.notify = broadcast;
    }

    @Override
    public final void OnFail(int code, String reason) {
        // The message embeds the requested flag, for example "UpdateJobTask KO: to 'true'". The
        // server's code and reason are not passed on.
        final String str = "UpdateJobTask KO: to '" + this.enabled + "'";
        manager.setBooleanTaskValue(this.jobId, this.status, this.notify);

        if (this.callback != null) {
            this.callback.onFailure(0, str);
        }
    }

    @Override
    public final void OnSuccess() {
        manager.setBooleanTaskValue(this.jobId, this.status, this.enabled);
        JobListManager.startJobProgress(manager, this.jobId);

        if (this.callback != null) {
            this.callback.onSuccess2();
        }
    }
}
