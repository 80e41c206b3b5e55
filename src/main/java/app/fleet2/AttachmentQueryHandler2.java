/*
 * Receives the result of an attachment query and wraps the first returned attachment. It adds that
 * attachment to the in-memory job with the stored id, broadcasts the job update, then posts an
 * AddAttachmentRunnable to the callback's fragment. An empty result ends in onFailed, and so does
 * a query failure. The callback field is typed as JobSyncListener but is always cast to
 * AttachmentAddCallback, which the constructor's parameter type guarantees.
 */
package app.fleet2;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.AddAttachmentRunnable;
import com.talvolia.fragments.AttachmentAddCallback;
import com.mivaren.context.Attachment;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class AttachmentQueryHandler2 implements QueryHandler {
    public final JobListManager jobService;
    public final JobListManager.JobSyncListener attachmentCallback;
    public final int jobId;

    public AttachmentQueryHandler2(JobListManager jobListManager, AttachmentAddCallback attachmentCallback2, int i) {
        this.jobService = jobListManager;
        this.attachmentCallback = attachmentCallback2;
        this.jobId = i;
    }

    @Override
    public final void Result(Object obj) {
        // Only the first element of the result is used, and any further attachments are ignored.
        ArrayList arrayList = (ArrayList) obj;
        JobListManager.JobSyncListener jobSyncListener = this.attachmentCallback;
        // With no callback the whole result is dropped, including the update to the in-memory job.
        if (jobSyncListener != null) {
            if (arrayList.size() > 0) {
                BWAttachment bWAttachment = new BWAttachment((Attachment) arrayList.get(0));
                JobListManager jobListManager = this.jobService;
                int i = this.jobId;
                ArrayList<BWJob> arrayList2 = jobListManager.jobs;
                // The jobs list is locked while it is walked. The loop does not stop at a match,
                // so every job with this id gets the attachment and its own broadcast.
                synchronized (arrayList2) {
                    Iterator<BWJob> it = jobListManager.jobs.iterator();
                    while (it.hasNext()) {
                        BWJob next = it.next();
                        if (next.getId() == i) {
                            next.addAttachment(bWAttachment);
                            jobListManager.broadcastJobUpdated(i);
                        }
                    }
                }
                AttachmentAddCallback callback = (AttachmentAddCallback) jobSyncListener;
                callback.fragment.postRunnable(new AddAttachmentRunnable(callback, bWAttachment));
                return;
            }
            ((AttachmentAddCallback) jobSyncListener).onFailed();
        }
    }

    /**
     * The failure code and message are discarded, and the callback only learns that the add
     * failed.
     */
    @Override
    public final void OnFail(int i, String str) {
        ((AttachmentAddCallback) this.attachmentCallback).onFailed();
    }
}
