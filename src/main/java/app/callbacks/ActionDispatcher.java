package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.TitledListBottomSheet;
import com.talvolia.view.PhoneNumberEditView;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.mivaren.context.Job;

import java.util.Map;
import java.util.Set;

import app.ui.InfoItemCallback2;
import app.util.DateTimePicker;

/**
 * Shared callback whose behaviour is selected by {@link #kind}; captured objects are held in
 * {@link #target} and {@link #extra}.
 */
public final class ActionDispatcher implements DateTimePicker.Listener, BWApplication.AppListener,
        TitledListBottomSheet.StringSelectionListener, PhoneNumberEditView.PhoneNumberChangeListener,
        y3.a_2.a_3, x3.l_2.a_2, g5.c_2 {

    /**
     * kind matters only in execute(); the other methods always read target and extra as one fixed
     * pair of types. The Context/Intent constructor fixes kind at 8.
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
        settingsActivity.getClass();
        // The result flag is ignored; the workspace update is posted to the UI thread either way.
        settingsActivity.runOnUiThreadIfCreated(new e.u_2(7, settingsActivity, bWWorkspace));
    }

    @Override
    public Object apply(Object input) {
        x3.l_2 store = (x3.l_2) target;
        q3.m_2 event = (q3.m_2) extra;
        SQLiteDatabase db = (SQLiteDatabase) input;
        n3.b_2 logger = x3.l_2.h;
        store.getClass();
        // Without a context id no event row can match, so false is returned without running the
        // query.
        Long contextId = x3.l_2.l(db, event);
        if (contextId == null) {
            return Boolean.FALSE;
        }
        // LIMIT 1 is used because only whether any row exists matters.
        return (Boolean) x3.l_2.G(
            store.g().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
            new z1.s_2(6));
    }

    @Override
    public void onValidityChanged(boolean z) {
        Button button = (Button) target;
        PhoneNumberEditView phoneNumberEditView = (PhoneNumberEditView) extra;
        // Clickability follows the argument, while the alpha reads the view's own valid field. A
        // valid number is fully opaque; otherwise alpha is 0.4.
        button.setClickable(z);
        button.setAlpha(phoneNumberEditView.valid ? 1.0f : 0.4f);
    }

    @Override
    public void onTypeSelected(String str) {
        AddPhoneActivity addPhoneActivity = (AddPhoneActivity) target;
        Context context = (Context) extra;
        addPhoneActivity.editedPhone.setTypeDisplayable(context, str);
        // The item shows the value read back from editedPhone, not the raw selection, so it
        // matches what was stored.
        addPhoneActivity.typeItem.setValue(addPhoneActivity.editedPhone.getTypeDisplayable(context));
    }

    @Override
    public void onItemSelected2(String str) {
        JobInfoFragment jobInfoFragment = (JobInfoFragment) target;
        Job.State state = (Job.State) extra;
        int i = JobInfoFragment.DEFAULT_FLAG;
        InfoItemFragment infoItemFragment = (InfoItemFragment) jobInfoFragment.getChildFragmentManager()
                .D("CLICK_TAG_STATE");
        // The state item is refreshed only if it is found under the tag "CLICK_TAG_STATE".
        if (infoItemFragment != null) {
            infoItemFragment.refreshLater();
        }
        // The old state is the one captured in extra; the new state is parsed from the selected
        // string.
        jobInfoFragment.getPresenter().updateState(jobInfoFragment.job.getId(), state,
                BWJob.getStateFromString(jobInfoFragment.requireActivity(), str),
                new InfoItemCallback2(jobInfoFragment, infoItemFragment));
    }

    @Override
    public Object execute() {
        // Kind 4 writes one event and returns its result, and kind 5 passes the whole iterable and
        // returns null. Any other kind reads extra as a Map of String keys to Integer counts.
        switch (kind) {
            case 4: {
                w3.i_2 eventWriter = (w3.i_2) target;
                q3.m_2 event = (q3.m_2) extra;
                return eventWriter.c.X(event);
            }
            case 5: {
                w3.i_2 eventWriter = (w3.i_2) target;
                Iterable iterable = (Iterable) extra;
                eventWriter.c.k(iterable);
                return null;
            }
            default: {
                w3.i_2 eventWriter = (w3.i_2) target;
                Map map = (Map) extra;
                eventWriter.getClass();
                for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
                    // Each count is widened to long and recorded under its key with reason
                    // INVALID_PAYLOD. A null count throws on unboxing.
                    long intValue = ((Integer) next.getValue()).intValue();
                    t3.c_2.a_2 reason = t3.c_2.a_2.INVALID_PAYLOD;
                    String key = (String) next.getKey();
                    eventWriter.i.a(intValue, reason, key);
                }
                return null;
            }
        }
    }

    @Override
    public Object then(g5.j_2 task) {
        return FcmBroadcastProcessor.c((Context) extra, (Intent) target, task);
    }

    /**
     * Only this constructor sets kind 8, and it stores the intent in target and the context in
     * extra.
     */
    public ActionDispatcher(Context context, Intent intent) {
        this.kind = 8;
        this.extra = context;
        this.target = intent;
    }
}
