/*
 * Handles a confirmed due date for the job shown in the held JobInfoFragment. It marks the
 * due-date info item for refresh, then sends the new timestamp and the job's own due time zone to
 * FleetManager. The result is handled by a JobDueDateListener that wraps InfoItemCallback3.
 */
package app.ui;

import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.mivaren.context.FleetManager;

import java.util.TimeZone;

import app.fleet2.JobDueDateListener;
import app.fleet2.JobListManager;
import app.util.DateTimePicker;

/*
Executed when user selects a due date from date and time date picker dialog
 */
public final class DueDateChangeListener implements DateTimePicker.DateSelectionListener {

    public final JobInfoFragment fragment;


    public DueDateChangeListener(JobInfoFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onDateSelected(long timestamp, boolean isOptional) {
        // An optional selection ends here, so no refresh is scheduled and no update is sent.
        if (isOptional) {
            return;
        }
        JobInfoFragment fragment = this.fragment;
        // The item may be absent, and a null infoItem is still passed to InfoItemCallback3.
        InfoItemFragment infoItem = (InfoItemFragment) fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_DUE_DATE");
        if (infoItem != null) {
            infoItem.refreshLater();
        }
        JobListManager tripsService = fragment.getTripService();
        int id = fragment.job.getId();
        TimeZone timeZone = fragment.job.getDueTimeZone();
        InfoItemCallback3 callback = new InfoItemCallback3(this, infoItem);
        FleetManager.UpdateJobDueDate(id, timestamp, timeZone, new JobDueDateListener(tripsService, id, timestamp, callback));
    }

}
