/*
 * Given a job id, refreshes the job list fragment's adapter. Each row whose job has that id, or
 * links to a job with that id, is replaced at the same position by a fresh copy from the trip
 * service. A row whose fresh copy is null is removed.
 */
package app.ui;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.fragments.JobListFragment;

import java.util.Iterator;

public final class JobRefreshTask implements Runnable {
    public final int jobId;
    public final JobListFragment owner;

    public JobRefreshTask(JobListFragment owner2, int i) {
        owner = owner2;
        jobId = i;
    }

    @Override
    public void run() {
        // The adapter may not exist yet, in which case there is nothing to refresh.
        if (owner.adapter == null) {
            return;
        }
        // getCount is read again on each pass because a removal shrinks the adapter.
        for (int i = 0; i < owner.adapter.getCount(); i++) {
            BWJob refreshPending = owner.adapter.getItem(i);
            if (refreshPending != null) {
                boolean queryNeeded;
                if (jobId == refreshPending.getId()) {
                    queryNeeded = true;
                } else {
                    queryNeeded = false;
                    // For other rows, the row is refreshed if any of its links points at the
                    // changed job.
                    Iterator it = refreshPending.getLinks().iterator();
                    while (it.hasNext()) {
                        if (jobId == ((BWJobLink) it.next()).getLinkedJob().getId()) {
                            queryNeeded = true;
                            break;
                        }
                    }
                }
                if (queryNeeded) {
                    // The fetch uses the row's own id, which differs from jobId when the row is
                    // only linked.
                    BWJob refreshed = owner.getTripService().getJob(refreshPending.getId());
                    owner.adapter.remove(refreshPending);
                    if (refreshed != null) {
                        // Inserting at i keeps the refreshed job at its old position.
                        owner.adapter.insert(refreshed, i);
                    }
                    owner.adapter.notifyDataSetChanged();
                    // only the refreshed job itself, not a linking one, resizes the list
                    if (refreshed != null && jobId == refreshPending.getId()) {
                        // The height is the measured item height plus 16, scaled by density: an
                        // item of 100 at density 2.0 gives (100 + 16) * 2 = 232 pixels, truncated
                        // to int.
                        owner.swipeRefresh.setMinimumHeight((int) ((owner.adapter.measureItemHeight(refreshed, owner.isNotFile, false) + 16) * owner.density));
                    }
                }
            }
        }
    }
}
