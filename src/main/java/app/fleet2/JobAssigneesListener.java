/*
 * The completion callback for an assignee change on one job. Once the remote call succeeds, it
 * writes the new assignee list into the repository's cached jobs, broadcasts the change, and then
 * notifies the optional callback. A failure is passed on with its code and message.
 */
package app.fleet2;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.mivaren.context.CompletionListener;

import java.util.ArrayList;
import java.util.List;

public final class JobAssigneesListener implements CompletionListener {
    public final List assignees;
    public final JobListManager repository;
    public final JobListManager.JobActionCallback callback;
    public final long jobId;

    public JobAssigneesListener(JobListManager repository, long jobId, ArrayList assignees, JobListManager.JobActionCallback callback) {
        super();
        this.repository = repository;
        this.jobId = jobId;
        this.assignees = assignees;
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
        List assignees = this.assignees;
        // Locking the jobs list keeps it stable while both top-level jobs and the jobs they link
        // to are searched. For example, a job with id 7 that is cached on its own and also linked
        // from job 3 gets the new list in both places.
        synchronized (this.repository.jobs) {
            for (BWJob job : this.repository.jobs) {
                if (job.getId() == jobId) {
                    job.setAssignees(assignees);
                    updated = true;
                }
                for (BWJobLink link : job.getLinks()) {
                    BWJob linkedJob = link.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setAssignees(assignees);
                        updated = true;
                    }
                }
            }
            // A single broadcast covers all matches; the long id is narrowed to int for it. The
            // callback runs only after the lock is released.
            if (updated) {
                this.repository.broadcastJobUpdated((int) jobId);
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess2();
        }
    }
}
