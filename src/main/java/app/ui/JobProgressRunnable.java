/*
 * Runs after a job's progress change: it first sets the job back to fromProgress, then either
 * opens a bottom sheet of job states or shows a message dialog. The sheet appears only when the
 * target progress is done and the request code is 196. The choice made there goes to a
 * MultiCallback2 built from the same fragment, activity, job and row holder.
 */
package app.ui;

import app.callbacks.BaseActivity;
import app.util.DialogUtils;

import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.JobListAdapter;
import com.talvolia.fragments.ProgressCallback;
import com.talvolia.fragments.BottomSheetListDialog;
import com.hach.fleet.R;
import com.mivaren.context.Job;

public final class JobProgressRunnable implements Runnable
{
    public final BWJob job;
    public final Job.Progress fromProgress;
    public final Job.Progress toProgress;
    public final int requestCode;
    public final BaseActivity activity;
    public final JobListAdapter.ViewHolder listener;
    public final String message;
    public final ProgressCallback fragment;

    public JobProgressRunnable(ProgressCallback fragment, BWJob job, Job.Progress fromProgress, Job.Progress toProgress, int requestCode, BaseActivity activity, JobListAdapter.ViewHolder listener, String message)
    {
        this.fragment = fragment;
        this.job = job;
        this.fromProgress = fromProgress;
        this.toProgress = toProgress;
        this.requestCode = requestCode;
        this.activity = activity;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run()
    {
        // Resets the job's progress to fromProgress before either dialog is shown.
        this.job.setProgress(this.fromProgress);

        if (this.toProgress == Job.Progress.done && this.requestCode == 196)
        {

            new BottomSheetListDialog(job.getTitle(), activity.getString(R.string.select_job_state), BWJob.getAllStateStringButNoneAndRisk(activity), new MultiCallback2(fragment, activity, job, listener))
                    .show(activity.getSupportFragmentManager(), "BottomSheetFragmentTag");
        }
        else
            {
            // The fragment's activity is held weakly; if it has already been collected, no dialog
            // is shown and the message is dropped.
            BaseActivity baseActivity = fragment.fragment.activityRef.get();
            if (baseActivity != null)
            {
                DialogUtils.showMessageDialog(baseActivity, job.getTitle(), message, null);
            }
        }
    }
}
