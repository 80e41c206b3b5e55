/*
 * One selection listener serves two screens: the constructor used fixes kind, and onItemSelected2
 * casts the untyped fields back according to it. Kind 0 turns the chosen label into a Job.State
 * and asks JobListManager to move the job from its current state. It passes a
 * JobStateTaskCallback, which applies the change once the manager reports success. Kind 1 turns
 * the label into a progress value and hands it to JobListAdapter.updateProgress with the action
 * sheet's fragment.
 */
package app.callbacks;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.ActionSheetClickListener;
import com.talvolia.fragments.JobListAdapter;
import com.talvolia.fragments.BottomSheetListDialog;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;

/**
 * Receives a string picked in BottomSheetListDialog. Kind 0 changes a job's state from the detail
 * screen. Kind 1 changes a job's progress from the action sheet. The types of arg1 to arg3 depend
 * on kind.
 */
public final class JobStateCallback implements BottomSheetListDialog.StringSelectionListener {
    /**
     * Field order per kind: for 0, arg1 to arg3 are the detail callback, the detail activity and
     * the JobListManager; for 1, they are the action sheet listener, the view holder and a
     * BaseActivity.
     */
    public final Object arg1;
    public final Object arg2;
    public final BWJob job;
    public final Object arg3;
    public final int kind;

    public JobStateCallback(JobDetailCallback jobDetailCallback, JobDetailActivity jobDetailActivity, JobListManager jobListManager, BWJob job) {
        this.kind = 0;
        this.arg1 = jobDetailCallback;
        this.arg2 = jobDetailActivity;
        this.arg3 = jobListManager;
        this.job = job;
    }

    /**
     * Here arg3 holds an activity, not a manager, even though it is the same field kind 0 uses for
     * the manager.
     */
    public JobStateCallback(ActionSheetClickListener actionSheetFragment, JobListAdapter.ViewHolder viewHolder, BWJob job, BaseActivity baseActivity) {
        this.kind = 1;
        this.arg1 = actionSheetFragment;
        this.arg2 = viewHolder;
        this.job = job;
        this.arg3 = baseActivity;
    }

    @Override
    public final void onItemSelected2(String str) {
        switch (this.kind) {
            case 0:
                JobDetailCallback cb = (JobDetailCallback) this.arg1;
                JobDetailActivity activity = (JobDetailActivity) this.arg2;
                JobListManager mgr = (JobListManager) this.arg3;
                // Mapping the chosen label back to a state takes the activity as context.
                Job.State newState = BWJob.getStateFromString(activity, str);
                // The job object is not changed here. The new state rides in JobStateTaskCallback
                // and is set on the job only after the update succeeds.
                mgr.updateJobState(job.getId(), job.state(), newState, new JobStateTaskCallback(cb, activity, job, newState, mgr));
                break;
            default:
                ActionSheetClickListener actionSheetFragment = (ActionSheetClickListener) arg1;
                JobListAdapter.ViewHolder viewHolder = (JobListAdapter.ViewHolder) arg2;
                BaseActivity baseActivity = (BaseActivity) arg3;
                JobListAdapter.updateProgress(actionSheetFragment.fragment, viewHolder, this.job, BWJob.getProgressFromString(baseActivity, str));
                break;
        }
    }
}
