/*
 * Engine callback for a job creation: Result receives the new job's id and picks the next request
 * from linkValue, and OnFail reports to the screen through linkCallback.
 */
package app.fleet2;

import app.ui.ErrorToastRunnable2;
import app.ui.FilterListener;

import com.mivaren.context.FleetManager;
import com.mivaren.context.JobLink;
import com.mivaren.context.QueryHandler;

/**
 * Result of FleetManager.CreateJob from the job creation screen. With a parent job (an id other
 * than -1) the new job is linked under it, and a failed link deletes the new job again
 * (JobDeletionListener). Without one the job list is reloaded and the new job announced
 * (JobCallbackAdapter). A failed creation shows the error toast.
 */
public final class JobLinkQueryHandler implements QueryHandler<Integer> {
    public final JobListManager jobRepo;
    /** The parent job's id; -1 when the new job has no parent. */
    public final int linkValue;
    public final JobListManager.JobRefreshListener linkCallback;

    public JobLinkQueryHandler(JobListManager jobRepo, int parentJobId, JobListManager.JobRefreshListener linkCallback) {
        this.jobRepo = jobRepo;
        this.linkValue = parentJobId;
        this.linkCallback = linkCallback;
    }

    @Override
    public void Result(Integer jobId) {
        if (linkValue != -1) {
            // The parent is linked as parentOf the new job; JobDeletionListener gets this handler
            // and the new id so a failed link can undo the creation.
            FleetManager.SetJobLink(linkValue, jobId, JobLink.LinkTypeId(JobLink.LinkType.parentOf), 0, new JobDeletionListener(this, jobId));
        } else {
            // JobCallbackAdapter receives this handler together with the new job's id.
            jobRepo.loadJobs(true, new JobCallbackAdapter(this, jobId));
        }
    }

    @Override
    public void OnFail(int errCode, String errMsg) {
        // With a null linkCallback a failed creation is dropped without any message.
        if (linkCallback != null) {
            // linkCallback is cast to FilterListener, so another implementation throws
            // ClassCastException; the toast is posted through runOnUiThread rather than shown on
            // the callback's thread.
            FilterListener filterListener = (FilterListener) linkCallback;
            filterListener.fragment.runOnUiThread(new ErrorToastRunnable2(filterListener));
        }
    }
}
