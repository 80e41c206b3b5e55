/*
 * One class serves two unrelated callbacks by reading its four Object fields differently. As a
 * date listener they are a customer form fragment, a date field, an activity and a field id. As a
 * string selection listener they are a progress callback, an activity, a job and a list view
 * holder. Each instance must be built with the types its callback expects, or the casts fail with
 * ClassCastException.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.BaseActivity;
import app.util.DateTimePicker;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.fragments.CreateCustomerFragment;
import com.talvolia.fragments.JobStateChangeCallback;
import com.talvolia.fragments.JobListAdapter;
import com.talvolia.fragments.ProgressCallback;
import com.talvolia.fragments.BottomSheetListDialog;
import com.mivaren.context.Job;


public final class MultiCallback2 implements DateTimePicker.DateSelectionListener, BottomSheetListDialog.StringSelectionListener {
    public final Object owner;
    public final Object dateField;
    public final Object host;
    public final Object fieldId;

    public MultiCallback2(Object owner, Object dateField, Object host, Object fieldId) {
        this.owner = owner;
        this.dateField = dateField;
        this.host = host;
        this.fieldId = fieldId;
    }

    @Override
    public final void onDateSelected(long dateInUTC, boolean isValAlreadyConverted) {
        CreateCustomerFragment owner = (CreateCustomerFragment) this.owner;
        BWOrgFieldDate dateField = (BWOrgFieldDate) this.dateField;
        FragmentActivity host = (FragmentActivity) this.host;
        String fieldId = (String) this.fieldId;
        // Throws NullPointerException when no owner is set, before any work is done.
        // When the value is already converted, neither the field nor the shown text is updated.
        if (!isValAlreadyConverted) {
            // The stored value and the shown text both come from the same UTC timestamp, formatted
            // with the field's time zone and its time-included flag.
            dateField.setCurrentValue(dateInUTC);
            owner.setInfoItemValue(BWOrgFieldDate.getValueString(host, dateInUTC, dateField.getTimeZone(), dateField.isTimeIncluded()), fieldId);
        }
    }

    @Override
    public final void onItemSelected2(String selectedItem) {
        ProgressCallback owner = (ProgressCallback) this.owner;
        BaseActivity activity = (BaseActivity) this.dateField;
        BWJob job = (BWJob) this.host;
        JobListAdapter.ViewHolder holder = (JobListAdapter.ViewHolder) this.fieldId;
        // The chosen label is turned back into a job state. The update carries the job's current
        // state as the starting point, and JobStateChangeCallback gets the owner, activity, job,
        // new state and holder so it can react to the result.
        Job.State state = BWJob.getStateFromString(activity, selectedItem);
        activity.getTripManager().updateJobState(job.getId(), job.state(), state, new JobStateChangeCallback(owner, activity, job, state, holder));
    }
}
