/*
 * Reports the result of a requested state change for one job. On failure, a message dialog shows
 * the server's description. On success, an AuthRunnable is built from this callback, the job, the
 * target state and the view holder. Both results are posted through the activity's
 * runOnUiThreadIfCreated.
 */
package com.talvolia.fragments;

import app.callbacks.BaseActivity;

import app.fleet2.JobListManager;

import app.ui.AuthRunnable;
import app.util.DialogUtils;

import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;

public final class JobStateChangeCallback extends JobListManager.JobActionCallback
{
    public final ProgressCallback owner;
    public final BaseActivity activity;
    public final BWJob job;
    public final Job.State state;
    public final JobListAdapter.ViewHolder viewHolder;

    public JobStateChangeCallback(ProgressCallback owner, BaseActivity activity,
                      BWJob job, Job.State state, JobListAdapter.ViewHolder viewHolder)
    {
        this.owner = owner;
        this.activity = activity;
        this.job = job;
        this.state = state;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onFailure(int errCode, String errDescription)
    {
        // The refused change is reported with the job title, as JobProgressRunnable does for progress.
        activity.runOnUiThreadIfCreated(() -> DialogUtils.showMessageDialog(activity, job.getTitle(), errDescription, null));
    }

    @Override
    public final void onSuccess2()
    {
        // The runnable receives this callback itself, so it can reach owner and activity through
        // it.
        activity.runOnUiThreadIfCreated(new AuthRunnable(this, job, state, viewHolder, 0));
    }
}
