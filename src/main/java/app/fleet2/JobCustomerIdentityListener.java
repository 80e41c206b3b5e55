/*
 * The completion callback for a customer identity change on one job. On success, it stores the new
 * BWHumanIdentity on every cached job with that id and on every linked job with that id. It
 * broadcasts once if anything changed and then notifies the optional callback. Failures pass
 * through with their code and message.
 */
package app.fleet2;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.fragments.EntityActionCallback;
import com.mivaren.context.CompletionListener;

public final class JobCustomerIdentityListener implements CompletionListener {
    public final JobListManager.JobActionCallback callback;
    public final BWHumanIdentity customerIdentity;
    public final JobListManager repository;
    public final long jobId;

    /**
     * The callback parameter is an EntityActionCallback assigned to a JobActionCallback field, so
     * the former must be a subtype of the latter.
     */
    public JobCustomerIdentityListener(JobListManager repository, long jobId, BWHumanIdentity customerIdentity, EntityActionCallback callback) {
        super();
        this.repository = repository;
        this.jobId = jobId;
        this.customerIdentity = customerIdentity;
        this.callback = callback;
    }

    // override from: CompletionListener
    @Override
    public final void OnFail(int code, String message) {
        if (this.callback != null) {
            this.callback.onFailure(code, message);
        }
    }

    // override from: CompletionListener
    @Override
    public final void OnSuccess() {
        boolean updated = false;
        long jobId = this.jobId;
        BWHumanIdentity customerIdentity = this.customerIdentity;
        // The scan and broadcast run while holding the jobs list lock; the callback is called only
        // after the lock is released.
        synchronized (this.repository.jobs) {
            for (BWJob job : this.repository.jobs) {
                if (job.getId() == jobId) {
                    job.setCustomerIdentity(customerIdentity);
                    updated = true;
                }
                for (BWJobLink link : job.getLinks()) {
                    BWJob linkedJob = link.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setCustomerIdentity(customerIdentity);
                        updated = true;
                    }
                }
            }
            if (updated) {
                this.repository.broadcastJobUpdated((int) jobId);
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess2();
        }
    }
}
