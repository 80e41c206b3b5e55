/*
 * Keeps a job info screen in step with job broadcasts. For a task update or a job update naming
 * the job shown, it reloads the job from the fragment's JobListManager and posts either
 * RemoveOldTripsTask with the task id or JobInfoRefresher to the UI thread. Broadcasts for other
 * jobs are ignored, and so are any that arrive while the fragment lacks a context, manager or job.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvolia.fragments.JobInfoFragment;

import app.fleet2.JobListManager;

public final class JobUpdateReceiver extends BroadcastReceiver
{
    public final JobInfoFragment fragment;

    public JobUpdateReceiver(JobInfoFragment fragment){this.fragment = fragment;}
    @Override
    public void onReceive(final Context context , final Intent anIntent)
    {
        if (anIntent == null)
        {
            return;
        }
        String anAction = anIntent.getAction();
        if (anAction == null)
        {
            return;
        }

        if (anAction.equals("com.talvolia.broadcast.JOB_TASK_UPDATED"))
        {
            // Missing extras default to -1, so a broadcast without JOB_ID is dropped by the check
            // below unless the shown job's id is -1.
            final int taskId = anIntent.getIntExtra("JOB_TASK_ID", -1);
            final int jobId = anIntent.getIntExtra("JOB_ID", -1);

            Context fragmentContext = fragment.getContext();
            JobListManager listManager = fragment.getJobListManager();
            if (fragmentContext == null || listManager == null || fragment.job == null || jobId != fragment.job.getId())
            {
                return;
            }

            // The job is fetched again so the screen works from the updated data. If the manager
            // no longer has this job, nothing is posted.
            fragment.job = listManager.getJob(jobId);
            if (fragment.job == null)
            {
                return;
            }
            fragment.runOnUiThread(new RemoveOldTripsTask(fragment, taskId, fragmentContext, 0));
        } else if (anAction.equals("com.talvolia.broadcast.JOB_UPDATED"))
        {
            int jobId = anIntent.getIntExtra("JOB_ID", -1);

            Context fragmentContext = fragment.getContext();
            JobListManager listManager = fragment.getJobListManager();
            if (fragmentContext == null || listManager == null || fragment.job == null || jobId != fragment.job.getId())
            {
                return;
            }

            fragment.job = listManager.getJob(jobId);
            if (fragment.job == null)
            {
                return;
            }
            fragment.runOnUiThread(new JobInfoRefresher(fragment, fragmentContext));
        }
    }
}
