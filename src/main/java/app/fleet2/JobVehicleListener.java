/*
 * Completion listener for a remote vehicle change on a job. On success it sets the vehicle on
 * every local job with that id, including jobs reached through links. It then broadcasts one
 * update if anything matched and tells the optional callback. A failure reports a fixed message
 * with code 0.
 */
package app.fleet2;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.context.CompletionListener;

import java.util.Iterator;

public final class JobVehicleListener implements CompletionListener {
    public final JobListManager owner;
    public final int jobId;
    public final BWVehicleIdentity vehicle;
    public final JobListManager.JobActionCallback callback;

    public JobVehicleListener(JobListManager jobListManager, int i, BWVehicleIdentity bWVehicleIdentity, JobListManager.JobActionCallback jobActionCallback) {
        this.owner = jobListManager;
        this.jobId = i;
        this.vehicle = bWVehicleIdentity;
        this.callback = jobActionCallback;
    }

    @Override
    public final void OnFail(int i, String str) {
        JobListManager.JobActionCallback jobActionCallback = this.callback;
        if (jobActionCallback != null) {
            jobActionCallback.onFailure(0, "updateJobVehicle KO");
        }
    }

    @Override
    public final void OnSuccess() {
        JobListManager jobListManager = this.owner;
        int i = this.jobId;
        BWVehicleIdentity bWVehicleIdentity = this.vehicle;
        // Holding the list's monitor keeps the scan and its updates from interleaving with other
        // code that locks the same list.
        synchronized (jobListManager.jobs) {
            Iterator<BWJob> it = jobListManager.jobs.iterator();
            boolean found = false;
            while (it.hasNext()) {
                BWJob next = it.next();
                // The scan does not stop at the first match, because the id is checked both on
                // top-level jobs and on linked jobs, and every copy found gets the vehicle.
                if (next.getId() == i) {
                    next.setVehicle(bWVehicleIdentity);
                    found = true;
                }
                for (BWJobLink bWJobLink : next.getLinks()) {
                    BWJob linkedJob = bWJobLink.getLinkedJob();
                    if (linkedJob.getId() == i) {
                        linkedJob.setVehicle(bWVehicleIdentity);
                        found = true;
                    }
                }
            }
            // At most one broadcast per call, and only when something changed; the callback still
            // gets success when nothing matched.
            if (found) {
                jobListManager.broadcastJobUpdated(i);
            }
        }
        JobListManager.JobActionCallback jobActionCallback = this.callback;
        if (jobActionCallback != null) {
            jobActionCallback.onSuccess2();
        }
    }
}
