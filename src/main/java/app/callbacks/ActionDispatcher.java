/*
 * Adapts four callback interfaces onto one object. The constructor stores an int and two captured
 * objects, and each callback method casts those two objects to the types it needs. A settings
 * result posts follow-up work to the settings activity, and a phone-number change enables and
 * fades a button. A type text change updates the edited phone and its title row, and a job state
 * choice refreshes the state row and sends the change to the trip service. A caller must pass the
 * object pair that matches the interface it registers the instance under, or the casts throw
 * ClassCastException.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Button;

import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.BottomSheetListDialog;
import com.talvolia.view.PhoneNumberEditView;
import com.mivaren.context.Job;

import app.ui.InfoItemCallback2;
import app.util.DateTimePicker;

/**
 * Shared callback whose behaviour is selected by {@link #kind}; captured objects are held in
 * {@link #target} and {@link #extra}.
 */
public final class ActionDispatcher implements DateTimePicker.TextListener, BWApplication.ResultListener,
        BottomSheetListDialog.StringSelectionListener, PhoneNumberEditView.PhoneNumberChangeListener {

    /**
     * kind is not read; each method always reads target and extra as one fixed pair of types.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public ActionDispatcher(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onResult(boolean z) {
        SettingsActivity settingsActivity = (SettingsActivity) target;
        BWWorkspace bWWorkspace = (BWWorkspace) extra;
        int i = SettingsActivity.NO_INDEX;
        // The boolean result is ignored; a kind-7 task built from the activity and workspace is
        // handed to runOnUiThreadIfCreated.
        settingsActivity.runOnUiThreadIfCreated(new app.tasks2.TaskRunnable(7, settingsActivity, bWWorkspace));
    }

    @Override
    public void onPhoneNumberChanged(boolean z) {
        Button button = (Button) target;
        PhoneNumberEditView phoneNumberEditView = (PhoneNumberEditView) extra;
        // Clickability comes from the callback argument, while opacity comes from the view's valid
        // field: full opacity when valid, 0.4 otherwise.
        button.setClickable(z);
        button.setAlpha(phoneNumberEditView.valid ? 1.0f : 0.4f);
    }

    @Override
    public void onTextChanged(String str) {
        AddPhoneActivity addPhoneActivity = (AddPhoneActivity) target;
        Context context = (Context) extra;
        // The type is stored first so that the title read back on the next line reflects the new
        // text in its display form for this context.
        addPhoneActivity.editedPhone.setTypeDisplayable(context, str);
        addPhoneActivity.typeItem.setTitleAsync(addPhoneActivity.editedPhone.getTypeDisplayable(context));
    }

    @Override
    public void onItemSelected2(String str) {
        JobInfoFragment jobInfoFragment = (JobInfoFragment) target;
        Job.State state = (Job.State) extra;
        int i = JobInfoFragment.DEFAULT_FLAG;
        // The state row is found by its fragment tag and may be absent; then the refresh is
        // skipped and null is passed on to the result callback.
        InfoItemFragment infoItemFragment = (InfoItemFragment) jobInfoFragment.getChildFragmentManager()
                .findFragmentByTag("CLICK_TAG_STATE");
        if (infoItemFragment != null) {
            infoItemFragment.refreshLater();
        }
        // Sends the job id, the state captured at construction and the state parsed from the
        // chosen string, with a callback bound to the fragment and the state row.
        jobInfoFragment.getTripService().updateJobState(jobInfoFragment.job.getId(), state,
                BWJob.getStateFromString(jobInfoFragment.requireActivity(), str),
                new InfoItemCallback2(jobInfoFragment, infoItemFragment));
    }
}
