/*
 * Receives the outcome of the state update that JobStateCallback requests from JobListManager. On
 * failure it shows the returned text in a dialog titled with the job. On success it queues a
 * kind-0 ListUpdateRunnable, which applies the new state and leaves the detail screen. Both paths
 * pass their work to runOnUiThreadIfCreated instead of touching views on the calling thread.
 */
package app.callbacks;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;
import app.util.DialogUtils;

public final class JobStateTaskCallback extends JobListManager.JobActionCallback {
    public final JobDetailActivity activity;
    public final BWJob job;
    public final JobDetailCallback owner;
    public final Job.State state;
    public final JobListManager listener;

    public JobStateTaskCallback(JobDetailCallback jobDetailCallback, JobDetailActivity jobDetailActivity, BWJob job, Job.State state, JobListManager jobListManager) {
        this.owner = jobDetailCallback;
        this.activity = jobDetailActivity;
        this.job = job;
        this.state = state;
        this.listener = jobListManager;
    }

    @Override
    public final void onFailure(int i, String str) {
        this.activity.runOnUiThreadIfCreated(() -> DialogUtils.showMessageDialog(activity, job.getTitle(), str, null));
    }

    @Override
    public final void onSuccess2() {
        BaseActivity baseActivity = this.activity;
        // The argument order must match the casts of ListUpdateRunnable's kind 0: this callback,
        // the job, the new state, the manager, then the activity.
        baseActivity.runOnUiThreadIfCreated(new ListUpdateRunnable(this, this.job, this.state, this.listener, baseActivity, 0));
    }
}
