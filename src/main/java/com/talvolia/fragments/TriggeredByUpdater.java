/*
 * Fills a job row's "triggered by" line once the organization service has loaded that person's
 * info. The text is set inside a runnable posted to the adapter's activity. Nothing happens if the
 * activity is gone or the row now shows another job, and an empty result changes nothing.
 */
package com.talvolia.fragments;

import app.callbacks.BaseActivity;

import app.fleet2.OrganizationService;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;
import com.hach.fleet.R;

public final class TriggeredByUpdater implements OrganizationService.PersonalInfoListener {
    public final JobListAdapter fragment;
    public final BWJob          job;
    public final JobListAdapter.ViewHolder viewHolder;

    public TriggeredByUpdater(JobListAdapter fragment, BWJob job, JobListAdapter.ViewHolder viewHolder) {
        this.fragment = fragment;
        this.job = job;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onLoaded(BWPersonalInfo info) {
        BaseActivity active = fragment.activityRef.get();
        if (active == null) {
            return;
        }

        active.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public void run() {
                // The activity is read again because it can disappear between posting the runnable
                // and running it.
                BaseActivity active = fragment.activityRef.get();
                if (active == null) {
                    return;
                }

                // Rows are recycled, so a late result for job 5 must not overwrite a holder now
                // bound to job 9.
                if (job.getId() == viewHolder.job.getId()) {
                    viewHolder.triggeredByText.setText(active.getResources().getString(R.string.job_info_triggered_by) + ": " + info.getNameString(active));
                }
            }
        });
    }

    @Override
    public final void onEmpty() {
    }
}
