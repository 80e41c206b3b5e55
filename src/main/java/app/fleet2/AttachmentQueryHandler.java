/*
 * Receives the result of an attachment query. When the result holds at least one attachment, it
 * wraps the first one in a BWAttachment and adds it to every identity in the shared job list whose
 * id equals jobId. It then posts an AddAttachmentRunnable to the listener's fragment. An empty
 * result and a failed query both end in onFailed on the listener.
 */
package app.fleet2;

import com.talvolia.fragments.AttachmentAddCallback;
import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.fragments.AddAttachmentRunnable;
import com.mivaren.context.Attachment;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class AttachmentQueryHandler implements QueryHandler {
    public final JobListManager repo;
    /**
     * Typed as JobSyncListener but cast to AttachmentAddCallback in every handler, so that is the
     * only implementation this class works with.
     */
    public final JobListManager.JobSyncListener listener;
    public final int jobId;

    public AttachmentQueryHandler(JobListManager repo, AttachmentAddCallback listener, int jobId) {
        this.repo = repo;
        this.listener = listener;
        this.jobId = jobId;
    }

    @Override
    public final void OnFail(int i, String str) {
        ((AttachmentAddCallback) this.listener).onFailed();
    }

    @Override
    public final void Result(Object result) {
        ArrayList arrayList = (ArrayList) result;
        JobListManager.JobSyncListener jobSyncListener = this.listener;
        // With a null listener, Result does nothing at all: the attachment is neither wrapped nor
        // added to the cached jobs.
        if (jobSyncListener != null) {
            // Only index 0 is used; for a list of three attachments, the other two are dropped.
            if (arrayList.size() > 0) {
                BWAttachment bWAttachment = new BWAttachment((Attachment) arrayList.get(0));
                JobListManager jobListManager = this.repo;
                int i = this.jobId;
                // The same BWAttachment instance is added to every matching identity across the
                // assignees, creator, customer, dispatcher and vehicle entity of each job, while
                // the jobs list monitor is held.
                synchronized (jobListManager.jobs) {
                    Iterator it = jobListManager.jobs.iterator();
                    while (it.hasNext()) {
                        BWJob bWJob = (BWJob) it.next();
                        for (BWHumanIdentity bWHumanIdentity : bWJob.getAssignees()) {
                            if (bWHumanIdentity.getId() == i) {
                                bWHumanIdentity.addAttachment(bWAttachment);
                            }
                        }
                        BWHumanIdentity creatorIdentity = bWJob.getCreatorIdentity();
                        if (creatorIdentity.getId() == i) {
                            creatorIdentity.addAttachment(bWAttachment);
                        }
                        BWHumanIdentity customerIdentity = bWJob.getCustomerIdentity();
                        if (customerIdentity.getId() == i) {
                            customerIdentity.addAttachment(bWAttachment);
                        }
                        BWHumanIdentity dispatcherIdentity = bWJob.getDispatcherIdentity();
                        if (dispatcherIdentity.getId() == i) {
                            dispatcherIdentity.addAttachment(bWAttachment);
                        }
                        BWVehicleIdentity entityIdentity = bWJob.getEntityIdentity();
                        if (entityIdentity.getId() == i) {
                            entityIdentity.addAttachment(bWAttachment);
                        }
                    }
                }
                AttachmentAddCallback attachmentListener = (AttachmentAddCallback) jobSyncListener;
                // Posted after the lock is released and followed by a return, so the onFailed call
                // below runs only for an empty result.
                attachmentListener.fragment.postRunnable(new AddAttachmentRunnable(attachmentListener, bWAttachment));
                return;
            }
            ((AttachmentAddCallback) jobSyncListener).onFailed();
        }
    }
}
