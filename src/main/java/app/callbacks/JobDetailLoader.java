/*
 * Runs once a job detail screen's loading step is over. It dismisses the activity's dialog, then
 * looks up the job by the activity's jobId in the trip manager. If found, it fills the screen; if
 * not, it shows an error dialog whose button closes the screen.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.util.DialogUtils;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;

public final class JobDetailLoader implements Runnable {
    public final JobDetailActivity activity;

    public JobDetailLoader(JobDetailActivity jobDetailActivity) {
        this.activity = jobDetailActivity;
    }

    @Override
    public final void run() {
        JobDetailActivity activity = this.activity;
        // Dismissed before either branch, so the loading dialog sits over neither the error nor
        // the filled screen.
        activity.dismissDialog();
        BWJob jobFromCache = activity.getTripManager().getJob(activity.jobId);
        // With no job there is nothing to show, so the dialog's button closes the screen with a
        // left-in, right-out slide.
        if (jobFromCache == null) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    JobDetailLoader loader = JobDetailLoader.this;
                    JobDetailActivity.closeScreen(loader.activity);
                    loader.activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                }
            };
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.error), activity.getString(R.string.plz_try_again_later), onClickListener);
            return;
        }
        // The toolbar is set up for the found job before the fragments are added and the bottom
        // panel is cleared.
        activity.setupToolbarForJob(jobFromCache);
        activity.addFragments();
        activity.clearBottomPanel();
    }
}
