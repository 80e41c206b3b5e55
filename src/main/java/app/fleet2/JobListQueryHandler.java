/*
 * A paginated query callback that refreshes one job in the repository cache. The first returned
 * Job is wrapped as a BWJob using the current groups. It then either replaces the cached job with
 * the same id, keeping that job's page, or is appended with page -1. Either way, the optional
 * callback is then told of success.
 */
package app.fleet2;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.Objects;

import java.util.ArrayList;

public final class JobListQueryHandler implements PaginatedQueryHandler {
    public final JobListManager.ActionCallback callback;
    public final JobListManager repository;
    public final int jobId;

    public JobListQueryHandler(JobListManager repo, int id, JobListManager.ActionCallback cb) {
        super();
        this.repository = repo;
        this.jobId = id;
        this.callback = cb;
    }

    @Override
    public final void OnFail(int code, String message) {
        String.valueOf(21);
        String.valueOf(code);
        if (this.callback != null) {
            String.valueOf(21);
            String.valueOf(code);
            this.callback.onFailure();
        }
    }

    @Override
    public final void Result(int page, int count, int endOfResults, Object result) {
        ArrayList<Job> response = (ArrayList<Job>) result;
        Objects.toString(response);
        // Only the first element of the response is used. An empty response changes nothing but
        // still reports success.
        if (!response.isEmpty()) {
            ArrayList<BWGroup> groups = this.repository.groupSource.getGroups();
            synchronized (this.repository.jobs) {
                boolean updated = false;
                BWJob loaded = new BWJob(response.get(0), groups);
                int index = 0;
                // The loop stops at the first id match, so only one cached copy is replaced.
                while (index < this.repository.jobs.size() && !updated) {
                    BWJob existing = this.repository.jobs.get(index);
                    if (existing.getId() != loaded.getId()) {
                        ++index;
                    } else {
                        loaded.setPage(existing.getPage());
                        this.repository.jobs.set(index, loaded);
                        // The broadcast uses the id given to the constructor and is sent only when
                        // an existing entry is replaced, not when the job is appended.
                        this.repository.broadcastJobUpdated(this.jobId);
                        updated = true;
                    }
                }
                if (!updated) {
                    loaded.setPage(-1);
                    this.repository.jobs.add(loaded);
                }
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
