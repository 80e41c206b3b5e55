/*
 * Routes the outcome of a job action from JobListManager back to JobDetailActivity. Success queues
 * a DispatchTask of kind 3 through detailActivity. Failure queues a JobStateChangeRunnable that
 * carries the error code, message, job and jobsHandler so it can act on them there.
 */
package app.callbacks;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;

import app.fleet2.JobListManager;
import app.tasks.DispatchTask;

public final class JobDetailCallback extends JobListManager.JobActionCallback{

    public final JobDetailActivity activity;
    public final JobDetailActivity detailActivity;
    /**
     * job and jobsHandler are read only when building the failure runnable.
     */
    public final BWJob job;
    public final JobListManager jobsHandler;

    public JobDetailCallback(JobDetailActivity activity, JobDetailActivity detailActivity, BWJob job, JobListManager jobsHandler) {
        super();
        this.activity = activity;
        this.detailActivity = detailActivity;
        this.job = job;
        this.jobsHandler = jobsHandler;
    }

    @Override
    public void onSuccess2() {
       BaseActivity baseActivity = detailActivity;
       baseActivity.runOnUiThreadIfCreated(new DispatchTask(3, this, baseActivity));
    }

    @Override
    public void onFailure(int serviceError, String message) {
            detailActivity.runOnUiThreadIfCreated(new
                    JobStateChangeRunnable(this, serviceError, job, detailActivity,jobsHandler, message));

    }
}
