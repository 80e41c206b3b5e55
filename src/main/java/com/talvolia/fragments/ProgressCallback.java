/*
 * Carries the context of a progress change made from a job row: the adapter, activity, job,
 * requested and full progress, and the row holder. Success needs no work here. On failure, the
 * error code and message are passed with all of that context to a JobProgressRunnable. That
 * runnable is queued through the activity's runOnUiThreadIfCreated.
 */
package com.talvolia.fragments;

import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;

import app.callbacks.BaseActivity;

import app.fleet2.JobListManager;

import app.ui.JobProgressRunnable;

public final class ProgressCallback extends JobListManager.JobActionCallback {
    public final JobListAdapter fragment;
    public final BaseActivity activity;
    public final BWJob job;
    public final Job.Progress progress;
    public final Job.Progress fullProgress;
    public final JobListAdapter.ViewHolder holder;

    public ProgressCallback(
        final JobListAdapter fragment,
        final BaseActivity activity,
        final BWJob job,
        final Job.Progress progress,
        final Job.Progress fullProgress,
        final JobListAdapter.ViewHolder holder
    ) {
        this.fragment = fragment;
        this.activity = activity;
        this.job = job;
        this.progress = progress;
        this.fullProgress = fullProgress;
        this.holder = holder;
    }

    @Override
    public final void onSuccess2() {
    }

    @Override
    public final void onFailure(final int code, final String message) {
        // The runnable gets this callback as well as the failure code and message, alongside the
        // stored job, both progress values, activity and holder.
        this.activity.runOnUiThreadIfCreated(
                new JobProgressRunnable(
                        this,
                        this.job,
                        this.progress,
                        this.fullProgress,
                        code,
                        this.activity,
                        this.holder,
                        message
                )
        );
    }
}
