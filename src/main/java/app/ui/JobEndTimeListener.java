/*
 * Date picker listener that sends a job's new end time. A cleared selection does nothing.
 * Otherwise the end-time info item, found among the child fragments by its tag, is asked to
 * refresh later when it exists. The update then goes out with the job's id and end time zone. Its
 * result reaches a JobEndTimeCallback, wrapped in the app.fleet2 listener of the same name along
 * with the job list manager.
 */
package app.ui;

import androidx.fragment.app.FragmentManager;

import app.fleet2.JobListManager;
import app.util.DateTimePicker;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.mivaren.context.FleetManager;

import java.util.TimeZone;

public final class JobEndTimeListener implements DateTimePicker.DateSelectionListener {
    public final JobInfoFragment fragment;

    public JobEndTimeListener(JobInfoFragment evo) {
        this.fragment = evo;
    }

    @Override
    public final void onDateSelected(long newEndTime, boolean isCleared) {
        if (isCleared) {
            return;
        }
        FragmentManager childManager = fragment.getChildFragmentManager();
        final InfoItemFragment fragment2 = (InfoItemFragment)childManager.findFragmentByTag("CLICK_TAG_END_TIME");

        if (fragment2 != null) {
            fragment2.refreshLater();
        }

        final JobListManager jobListManager = fragment.getTripService();
        int jobId = fragment.job.getId();
        TimeZone endTimeZone = fragment.job.getEndTimeZone();
        JobEndTimeCallback callback = new JobEndTimeCallback(JobEndTimeListener.this, fragment2);
        FleetManager.UpdateJobEndTime(jobId, newEndTime, endTimeZone, new app.fleet2.JobEndTimeListener(jobListManager, jobId, newEndTime, callback));
    }
}
