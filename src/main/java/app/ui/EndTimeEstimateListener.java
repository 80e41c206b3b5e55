/*
 * Reacts to a picked end-time estimate for the job shown in a JobInfoFragment. Unless the picker
 * was cancelled, it asks the info item tagged for the end-time estimate to refresh, then sends the
 * new time to the trip service with the job's id and its estimated end time zone, and
 * EndTimeUpdateCallback receives the outcome.
 */
package app.ui;

import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;

import java.util.TimeZone;

import app.fleet2.JobListManager;
import app.util.DateTimePicker;

public final class EndTimeEstimateListener implements DateTimePicker.DateSelectionListener {

    public final JobInfoFragment owner;

    public EndTimeEstimateListener(JobInfoFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onDateSelected(long endTime, boolean isCancelled) {
        // A cancelled picker leaves both the item and the job untouched.
        if(isCancelled) {
            return;
        }

        JobInfoFragment jobFragment = owner;

        InfoItemFragment fragment = (InfoItemFragment)
                jobFragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME_EST");
        // The child fragment may be absent; it is still handed to the callback, possibly as null.
        if( fragment != null ) {
            fragment.refreshLater();
        }

        JobListManager jobListManager = jobFragment.getTripService();
        int id = jobFragment.job.getId();
        TimeZone tz = jobFragment.job.getEndTimeZoneEstimate();
        EndTimeUpdateCallback cb = new EndTimeUpdateCallback(this, fragment);
        jobListManager.updateJobEndTimeEstimate(id, endTime, tz, cb);

    }
}
