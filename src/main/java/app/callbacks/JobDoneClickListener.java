/*
 * Confirm handler for a dialog that marks a job done. It sets the job's progress to done through
 * the job manager, with a JobDetailCallback receiving the outcome.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;

import java.lang.ref.WeakReference;

public final class JobDoneClickListener implements DialogInterface.OnClickListener {
    public final JobDetailActivity activity;
    public final WeakReference activityRef;
    public final JobListManager jobManager;
    public final BWJob job;

    public JobDoneClickListener(JobDetailActivity activity, WeakReference activityRef, JobListManager jobManager, BWJob job) {
        this.activity = activity;
        this.activityRef = activityRef;
        this.jobManager = jobManager;
        this.job = job;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing is sent if the weakly held activity has been collected.
        final JobDetailActivity activity = (JobDetailActivity) this.activityRef.get();
        if (activity != null) {
            // Both the strong activity field and the instance read from the weak reference go to
            // the callback.
            this.jobManager.updateJobProgress(this.job, Job.Progress.done, new JobDetailCallback(this.activity, activity, this.job, this.jobManager));
        }
    }
}
