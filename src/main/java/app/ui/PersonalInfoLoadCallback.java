/*
 * Receives a batch of personal-info records keyed by long id and hands them to the job-info
 * fragment, which fills in person names.
 */
package app.ui;

import android.content.Context;
import android.util.LongSparseArray;

import app.fleet2.OrganizationService;

import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.fragments.JobInfoFragment;

public final class PersonalInfoLoadCallback
        implements OrganizationService.PersonalInfoBatchCallback {
    public final JobInfoFragment fragment;
    public final Context context;

    public PersonalInfoLoadCallback(JobInfoFragment jobInfoFragment, Context context) {
        this.fragment = jobInfoFragment;
        this.context = context;
    }

    @Override
    public final void onPersonalInfo(final LongSparseArray<BWPersonalInfo> items) {
        // runOnUiThread makes fillPersonNames touch views on the UI thread, whichever thread
        // delivers the callback.
        this.fragment.runOnUiThread(() -> fragment.fillPersonNames(context, items));
    }

    /**
     * Failures are ignored, so the names simply stay unfilled.
     */
    @Override
    public final void onFailure(String error) {
    }
}
