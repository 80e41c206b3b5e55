/*
 * Runs on behalf of a JobDetailCallback once a job action gives a request code and a message. Code
 * 196 opens a bottom sheet of job states, titled with the job, whose choice goes to a kind-0
 * JobStateCallback. Any other code shows the message in a plain dialog titled with the job.
 */
package app.callbacks;

import android.content.Context;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.BottomSheetListDialog;
import com.hach.fleet.R;

import app.fleet2.JobListManager;
import app.util.DialogUtils;

public final class JobStateChangeRunnable implements Runnable {
    public final BWJob job;
    public final JobDetailActivity activity;
    public final JobListManager listener;
    public final String message;
    public final int requestCode;
    public final JobDetailCallback owner;

    public JobStateChangeRunnable(JobDetailCallback jobDetailCallback, int i, BWJob job, JobDetailActivity jobDetailActivity, JobListManager jobListManager, String str) {
        this.owner = jobDetailCallback;
        this.requestCode = i;
        this.job = job;
        this.activity = jobDetailActivity;
        this.listener = jobListManager;
        this.message = str;
    }

    @Override
    public final void run() {
        JobDetailCallback jobDetailCallback = this.owner;
        // The owner's activity supplies the context for the sheet's subtitle and the plain dialog.
        // this.activity supplies the fragment manager and the state labels.
        Context baseActivity = jobDetailCallback.activity;
        int i = this.requestCode;
        final BWJob job = this.job;
        // Only 196 opens the state picker; every other value, 0 included, falls through to the
        // message dialog.
        if (i == 196) {
            JobStateCallback jobStateCallback = new JobStateCallback(jobDetailCallback, this.activity, this.listener, job);
            final BottomSheetListDialog titledListBottomSheet = new BottomSheetListDialog(job.getTitle(), baseActivity.getString(R.string.select_job_state), BWJob.getAllStateStringButNoneAndRisk(this.activity), jobStateCallback);
            // The sheet is attached to this.activity's support fragment manager under the tag
            // "BottomSheetFragmentTag".
            titledListBottomSheet.show(this.activity.getSupportFragmentManager(), "BottomSheetFragmentTag");
        } else {
            DialogUtils.showMessageDialog(baseActivity, job.getTitle(), this.message, null);
        }
    }
}
