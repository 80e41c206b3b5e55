/*
 * Engine callback for one page of job logs: each JobLog is converted to a BWJobLog and the outcome
 * is posted to the requesting fragment on its UI thread. A failure and an empty result both post
 * HideRefreshRunnable, so the fragment cannot tell them apart.
 */
package app.fleet2;

import com.talvolia.datamodel.BWJobLog;
import com.mivaren.context.JobLog;
import com.mivaren.context.PaginatedQueryHandler;

import app.ui.HideRefreshRunnable;
import app.ui.JobLogsCallback;
import app.ui.JobLogsFragment;
import app.ui.SubmitListRunnable;

import java.util.ArrayList;

/**
 * Hands a page of job logs to the JobLogsFragment that asked for it, if it is still there: the
 * logs go into its list, or its empty state shows when there are none or the query failed.
 */
public final class JobLogPageHandler implements PaginatedQueryHandler<ArrayList<JobLog>> {
    public final JobLogsCallback listener;

    public JobLogPageHandler(JobLogsCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void OnFail(int errCode, String errMsg) {
        // A cleared reference means the fragment is gone, and the failure is dropped.
        JobLogsFragment fragment = (JobLogsFragment) listener.reference.get();
        if (fragment != null) {
            fragment.runOnUiThread(new HideRefreshRunnable(fragment));
        }
    }

    @Override
    public final void Result(int currentPage, int resultsPerPage, int totalResults, ArrayList<JobLog> data) {
        JobLogsFragment fragment = (JobLogsFragment) listener.reference.get();
        if (fragment == null) {
            return;
        }
        ArrayList<BWJobLog> logs = new ArrayList<>();
        for (JobLog log : data) {
            BWJobLog item = BWJobLog.newInstance(log);
            // Logs that newInstance cannot convert come back as null and are left out.
            if (item != null) {
                logs.add(item);
            }
        }
        // Example: a page of three logs where none converts gives an empty list and takes the same
        // path as OnFail.
        fragment.runOnUiThread(logs.isEmpty() ? new HideRefreshRunnable(fragment) : new SubmitListRunnable(fragment, logs));
    }
}
