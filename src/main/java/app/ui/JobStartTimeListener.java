package app.ui;

import androidx.fragment.app.FragmentManager;
import app.fleet2.JobListManager;
import app.util.DateTimePicker;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.mivaren.context.FleetManager;

import java.util.TimeZone;

public final class JobStartTimeListener implements DateTimePicker.DateSelectionListener {
    public final JobInfoFragment fragment;

    public JobStartTimeListener(JobInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reflect new start time in the UI, and issue the
     * request to the fleet service to update it in the backend.
     */
    @Override
    public void onDateSelected(long mills, boolean canceled) {
        // A canceled picker changes nothing, neither the view nor the backend.
        if (canceled) {
            return;
        }
        // Show update in the view
        FragmentManager manager = fragment.getChildFragmentManager();
        // May be null. The backend update still goes out, and the callback then receives null.
        InfoItemFragment selected = (InfoItemFragment)manager.findFragmentByTag("CLICK_TAG_START_TIME");
        if (selected != null) {
            selected.refreshLater();
        }
        // Request update in the service
        JobListManager jobManager = fragment.getJobListManager();
        int jobNumber = fragment.job.getId();
        TimeZone zone = fragment.job.getStartTimeZone();
        InfoItemListener callback = new InfoItemListener(new InfoItemLoader(fragment.getActivity(), fragment), selected);
        // The new time is sent with the job's start time zone.
        FleetManager.UpdateJobStartTime(jobNumber, mills, zone,
                new app.fleet2.JobStartTimeListener(jobManager, jobNumber, mills, callback));
    }
}
