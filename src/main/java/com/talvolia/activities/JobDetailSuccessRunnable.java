/*
 * Handles a successful job-detail request by dismissing the activity's dialog, finishing the
 * screen and playing the slide-back transition.
 */
package com.talvolia.activities;

import com.hach.fleet.R;

public final class JobDetailSuccessRunnable implements Runnable {
    public final JobDetailActivity.JobTask.ResultListener owner;

    public JobDetailSuccessRunnable(JobDetailActivity.JobTask.ResultListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JobDetailActivity.JobTask.ResultListener resultListener = owner;
        JobDetailActivity activity = (JobDetailActivity) resultListener.outer.activityRef.get();
        // A cleared weak reference means the activity was already collected, so the finish and
        // transition are skipped.
        if (activity == null) {
            return;
        }
        activity.dismissDialog();
        JobDetailActivity.finishScreen(resultListener.outer.jobDetailActivity);
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
