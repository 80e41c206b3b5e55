/*
 * Handles the outcome of removing an attachment from a job. On success it removes the attachment
 * from the first in-memory job with the matching id, broadcasts that job's update, then posts a
 * TaskRunnable carrying the listener's attachment to the listener's fragment. On failure it posts
 * a long toast with the generic error message to the same fragment. The listener field is typed
 * JobFilterListener but is cast to AttachmentSelectionListener, which the constructor's parameter
 * type guarantees.
 */
package app.fleet2;

import android.widget.Toast;

import com.hach.fleet.R;

import app.tasks2.TaskRunnable;
import app.ui.AttachmentSelectionListener;
import com.talvolia.datamodel.BWJob;
import com.mivaren.context.CompletionListener;

import java.util.ArrayList;

public final class RemoveAttachmentListener implements CompletionListener {
    public final JobListManager jobService;
    public final JobListManager.JobFilterListener listener;

    public RemoveAttachmentListener(JobListManager jobListManager, int i, int i2, AttachmentSelectionListener attachmentSelectionListener) {
        this.jobService = jobListManager;
        this.attachmentId = i;
        this.jobId = i2;
        this.listener = attachmentSelectionListener;
    }

    @Override
    public final void OnSuccess() {
        JobListManager jobListManager = this.jobService;
        int i = this.attachmentId;
        int i2 = this.jobId;
        ArrayList<BWJob> arrayList = jobListManager.jobs;
        // The jobs list is locked during the search. The loop stops at the first job with the id,
        // so a second job with the same id keeps the attachment.
        synchronized (arrayList) {
            for (BWJob bWJob : jobListManager.jobs) {
                if (bWJob.getId() == i2) {
                    bWJob.removeAttachment(i);
                    jobListManager.broadcastJobUpdated(i2);
                    break;
                }
            }
        }
        JobListManager.JobFilterListener jobFilterListener = this.listener;
        if (jobFilterListener != null) {
            AttachmentSelectionListener attachmentSelectionListener = (AttachmentSelectionListener) jobFilterListener;
            // The UI step is handed to the fragment through postRunnable rather than run directly
            // in this callback. The 9 is passed through to TaskRunnable as given.
            attachmentSelectionListener.fragment.postRunnable(new TaskRunnable(9, attachmentSelectionListener, attachmentSelectionListener.attachment));
        }
    }

    @Override
    public final void OnFail(int i, String str) {
        JobListManager.JobFilterListener jobFilterListener = this.listener;
        if (jobFilterListener != null) {
            final AttachmentSelectionListener attachmentSelectionListener = (AttachmentSelectionListener) jobFilterListener;
            // The toast's context is the fragment's activity, looked up only when the posted
            // runnable runs.
            attachmentSelectionListener.fragment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(attachmentSelectionListener.fragment.getActivity(), attachmentSelectionListener.fragment.getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Both ids are fixed at construction: the attachment to remove and the job to remove it from.
     */
    public final int attachmentId;
    public final int jobId;
}
