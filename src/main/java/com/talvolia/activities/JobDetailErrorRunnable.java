/*
 * Reports a failed job-detail request by dismissing the activity's dialog and showing a short
 * generic error toast.
 */
package com.talvolia.activities;

import android.widget.Toast;

import com.hach.fleet.R;

public final class JobDetailErrorRunnable implements Runnable {
    public final JobDetailActivity.JobTask.ResultListener owner;

    public JobDetailErrorRunnable(JobDetailActivity.JobTask.ResultListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JobDetailActivity activity = (JobDetailActivity) owner.outer.activityRef.get();
        // The activity is read through a weak reference and may already be gone, in which case
        // nothing is shown.
        if (activity == null) {
            return;
        }
        activity.dismissDialog();
        Toast toast = Toast.makeText(activity, activity.getText(R.string.something_went_wrong),
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
