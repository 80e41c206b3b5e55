/*
 * Handles the outcome of an attachment deletion request. On success it walks the shared job list
 * under its lock and removes the attachment from each identity whose id equals identityId,
 * checking assignees, creator, customer, dispatcher and vehicle entity on every job. It then posts
 * a task back to the fragment behind the selection listener. On failure it posts a generic error
 * toast to that fragment. With a null callback the cached jobs are still updated, but no UI is
 * touched.
 */
package app.fleet2;

import android.widget.Toast;

import com.hach.fleet.R;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.context.CompletionListener;

import java.util.Iterator;

import app.tasks2.TaskRunnable;
import app.ui.AttachmentSelectionListener;

public final class AttachmentDeleteListener implements CompletionListener {
    public final JobListManager repo;
    public final int attachmentId;
    public final int identityId;
    /**
     * Declared as the JobFilterListener interface, but both handlers cast it to
     * AttachmentSelectionListener, which is the only type the constructor accepts.
     */
    public final JobListManager.JobFilterListener callback;

    public AttachmentDeleteListener(JobListManager repo, int attachmentId, int identityId, AttachmentSelectionListener attachmentSelectionListener) {
        this.repo = repo;
        this.attachmentId = attachmentId;
        this.identityId = identityId;
        this.callback = attachmentSelectionListener;
    }

    @Override
    public final void OnFail(int i, String str) {
        JobListManager.JobFilterListener listener = this.callback;
        if (listener != null) {
            final AttachmentSelectionListener selection = (AttachmentSelectionListener) listener;
            // The toast is built inside the posted runnable, so the activity and the string are
            // read when the fragment runs it, not when OnFail is called.
            selection.fragment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(selection.fragment.getActivity(), selection.fragment.getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public final void OnSuccess() {
        JobListManager jobListManager = this.repo;
        int attachmentId = this.attachmentId;
        int identityId = this.identityId;
        // Holding the jobs list monitor keeps other code that synchronizes on the same list from
        // changing it during the walk. Example: with identityId 7, a job whose creator and one
        // assignee both have id 7 loses the attachment from both. The walk does not stop at the
        // first match and covers every job.
        synchronized (jobListManager.jobs) {
            Iterator it = jobListManager.jobs.iterator();
            while (it.hasNext()) {
                BWJob bWJob = (BWJob) it.next();
                for (BWHumanIdentity bWHumanIdentity : bWJob.getAssignees()) {
                    if (bWHumanIdentity.getId() == identityId) {
                        bWHumanIdentity.removeAttachment(attachmentId);
                    }
                }
                BWHumanIdentity creatorIdentity = bWJob.getCreatorIdentity();
                if (creatorIdentity.getId() == identityId) {
                    creatorIdentity.removeAttachment(attachmentId);
                }
                BWHumanIdentity customerIdentity = bWJob.getCustomerIdentity();
                if (customerIdentity.getId() == identityId) {
                    customerIdentity.removeAttachment(attachmentId);
                }
                BWHumanIdentity dispatcherIdentity = bWJob.getDispatcherIdentity();
                if (dispatcherIdentity.getId() == identityId) {
                    dispatcherIdentity.removeAttachment(attachmentId);
                }
                BWVehicleIdentity entityIdentity = bWJob.getEntityIdentity();
                if (entityIdentity.getId() == identityId) {
                    entityIdentity.removeAttachment(attachmentId);
                }
            }
        }
        JobListManager.JobFilterListener listener = this.callback;
        if (listener != null) {
            AttachmentSelectionListener selection = (AttachmentSelectionListener) listener;
            // The task is built with code 9 and the selection's attachment. It is posted only
            // after the cached jobs are updated and the lock is released.
            TaskRunnable task = new TaskRunnable(9, selection, selection.attachment);
            selection.fragment.postRunnable(task);
        }
    }
}
