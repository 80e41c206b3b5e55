/*
 * Finishes a job end-time update on the job info fragment's UI thread. A failure posts a
 * DispatchTask built from this callback and the end-time item, without the error code or message.
 * A success posts an InfoItemUpdateTask for that item.
 */
package app.ui;

import app.fleet2.JobListManager;
import app.tasks.DispatchTask;
import com.talvolia.fragments.InfoItemFragment;

public final class JobEndTimeCallback extends JobListManager.JobActionCallback {
    public final JobEndTimeListener jobEndOwner;
    public final InfoItemFragment fragment;

    public JobEndTimeCallback(JobEndTimeListener owner, InfoItemFragment infoFragment) {
        this.jobEndOwner = owner;
        this.fragment = infoFragment;
    }

    @Override
    public final void onFailure(int error, final String message) {
        jobEndOwner.fragment.runOnUiThread(new DispatchTask(13, this, fragment));
    }

    @Override
    public final void onSuccess2 ()
    {
        this.jobEndOwner.fragment.runOnUiThread(new InfoItemUpdateTask(fragment, 1));
    }
}
