/*
 * Turns job-list broadcasts into calls on a job list fragment. The action string is first mapped
 * to an internal code, and the code then picks the reaction: show the refresh spinner, refresh one
 * job on the UI thread, redraw the list, or show the footer loading indicator. Unknown actions map
 * to -1 and match no case.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvolia.fragments.JobListFragment;

public final class JobBroadcastReceiver extends BroadcastReceiver {

    public final JobListFragment jobFragment;

    public JobBroadcastReceiver(JobListFragment fragment) {
        super();
        this.jobFragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an intent or without an action are ignored.
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        int code;
        // Several actions share one code, so the second switch needs only four branches.
        switch (action) {
            case "com.talvolia.broadcast.JOB_LIST_UPDATE":
                code = 0;
                break;
            case "com.talvolia.broadcast.JOB_LIST_UPDATED":
                code = 3;
                break;
            case "com.talvolia.broadcast.JOB_LIST_MORE_LOADED":
                code = 2;
                break;
            case "com.talvolia.broadcast.JOB_LIST_MORE_LOAD":
                code = 5;
                break;
            case "com.talvolia.broadcast.JOB_UPDATED":
                code = 4;
                break;
            case "com.talvolia.broadcast.JOB_TASK_UPDATED":
                code = 1;
                break;
            default:
                code = -1;
                break;
        }

        switch (code) {
            case 0:
                int refreshNone = JobListFragment.NONE;
                jobFragment.setRefreshing(true);
                break;
            case 1:
            case 4:
                // Both job and task updates read JOB_ID. A missing extra yields -1, which is
                // handed to JobRefreshTask unchanged.
                int jobId = intent.getIntExtra("JOB_ID", -1);
                int taskNone = JobListFragment.NONE;
                jobFragment.runOnUiThread(new JobRefreshTask(jobFragment, jobId));
                break;
            case 2:
            // A finished full refresh and a finished extra page both redraw the list through
            // showJobs.
            case 3:
                int showNone = JobListFragment.NONE;
                jobFragment.showJobs();
                break;
            case 5:
                int footerNone = JobListFragment.NONE;
                jobFragment.setFooterLoading(true);
                break;
        }
    }
}
