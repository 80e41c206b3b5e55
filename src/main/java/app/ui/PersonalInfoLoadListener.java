/*
 * Batch callback that turns loaded personal info into names for a job log row. It checks that the
 * row still shows the expected log, then looks up the signer and possibly a second person. It then
 * posts a JobLogTextUpdater to the UI thread.
 */
package app.ui;

import android.content.Context;
import android.util.LongSparseArray;

import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWPersonalInfo;

import app.callbacks.BaseActivity;
import app.fleet2.OrganizationService;

/* Receives the personal info of the people named in a job log entry */
public final class PersonalInfoLoadListener implements OrganizationService.PersonalInfoBatchCallback {

    public final JobLogAdapter.JobLogViewHolder parent;
    public final int jobId;
    public final long otherUserId;

    public PersonalInfoLoadListener(JobLogAdapter.JobLogViewHolder parent, int jobId, long otherUserId) {
        this.parent = parent;
        this.jobId = jobId;
        this.otherUserId = otherUserId;
    }

    @Override
    public final void onPersonalInfo(LongSparseArray<BWPersonalInfo> personalInfo) {
        JobLogAdapter.JobLogViewHolder holder = this.parent;
        final BWJobLog log = holder.item;
        int logId = log.getId();
        // The holder may now show a different log entry, and such late results are ignored.
        if (this.jobId != logId) {
            return;
        }
        BWPersonalInfo invokerInfo = personalInfo.get(log.getSignedIdentityId());
        Context context = holder.context;
        String invokerName = invokerInfo.getNameString(context);
        String otherName = "";
        // The other person's name is looked up only when the entry has exactly two signed keys;
        // otherwise it stays empty.
        if (holder.signedKeys.size() == 2) {
            otherName = personalInfo.get(otherUserId).getNameString(context);
        }
        final String finalInvoker = invokerName;
        final String finalOther = otherName;
        Context itemContext = holder.itemView.getContext();
        // Without a BaseActivity context, the update is dropped.
        if (itemContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) itemContext;
            activity.runOnUiThreadIfCreated(new JobLogTextUpdater(holder, log, finalInvoker, finalOther, itemContext));
        }
    }

    @Override
    public final void onFailure(String message) {
    }
}
