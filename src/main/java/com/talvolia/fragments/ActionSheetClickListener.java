/*
 * Opens a bottom-sheet list for a job row when it is tapped. The sheet is titled with the job's
 * title and lists the progress labels from BWJob.getAllProgressString. The chosen entry goes to a
 * JobStateCallback that receives this listener, the row's holder, the job and the activity. The
 * activity and the holder's job are both read at click time, so the sheet always matches the job
 * currently bound to the row.
 */
package com.talvolia.fragments;

import android.view.View;

import com.talvolia.datamodel.BWJob;

import app.callbacks.BaseActivity;

import app.callbacks.JobStateCallback;

public final class ActionSheetClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;

    public ActionSheetClickListener(final JobListAdapter fragment, final JobListAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's activity reference can return null; the tap then does nothing.
        final BaseActivity activity = this.fragment.activityRef.get();
        if (activity == null) {
            return;
        }

        final JobListAdapter.ViewHolder holder = this.holder;
        final BWJob job = holder.job;
        // A holder that has no job bound has nothing to act on.
        if (job == null) {
            return;
        }

        new BottomSheetListDialog(
                job.getTitle(),
                null,
                BWJob.getAllProgressString(activity),
                new JobStateCallback(this, holder, job, activity)
        ).show(activity.getSupportFragmentManager(), "BottomSheetFragmentTag");
    }
}
