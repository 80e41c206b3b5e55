/*
 * Applies a picked date and time to a job task. It builds the instant in the fragment's time zone,
 * stores it in the fragment and shows it, then sends the update to the fleet manager. Before
 * sending, it scans the job list under that list's lock. If the job is done and the task is
 * required on done, it puts the previous date back into the job list and reports failure through
 * the callback instead of sending.
 */
package app.ui;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.fragments.JobTaskFragment;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;
import app.fleet2.JobUpdateListener;

import java.util.Calendar;
import java.util.TimeZone;

public final class JobTaskDateUpdater implements Runnable {
    public final JobTaskFragment fragment;
    public final int jobTemplateId;
    public final int jobId;
    public final int taskTemplateId;
    public final int dateText;
    public final int timeRequestValue;

    public JobTaskDateUpdater(JobTaskFragment fragment, int jobTemplateId, int jobId, int taskTemplateId, int dateText, int timeRequestValue) {
        this.fragment = fragment;
        this.jobTemplateId = jobTemplateId;
        this.jobId = jobId;
        this.taskTemplateId = taskTemplateId;
        this.dateText = dateText;
        this.timeRequestValue = timeRequestValue;
    }

    @Override
    public final void run() {
        JobTaskFragment fragment = this.fragment;
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(fragment.timeZone);
        // the five ints are year, month, day of month, hour and minute
        instance.set(jobTemplateId, jobId, taskTemplateId, dateText, timeRequestValue, 0);
        // The old value is kept so it can be restored if the change is rejected. It is also passed
        // to the update listener.
        long previousDate = fragment.valueDate;
        fragment.valueDate = instance.getTimeInMillis();
        fragment.valueView.setText(BWJobTaskDate.getValueString(fragment.requireContext(), fragment.valueDate, fragment.timeZone, fragment.showDateTime));
        // Job, task and zone values are copied into locals before the lock. The fleet request then
        // uses the same values that were checked.
        JobListManager jobListManager = fragment.getTripService();
        int taskJobId = fragment.jobId;
        int templateTaskId = fragment.tempTaskId;
        String taskKey = fragment.tempTaskTitle;
        long newDate = fragment.valueDate;
        TimeZone timeZone = fragment.timeZone;
        InfoFragmentCallback callback = new InfoFragmentCallback(fragment);
        // Iterating while holding the list's monitor keeps the scan from overlapping with other
        // code that locks the same list.
        synchronized (jobListManager.jobs) {
            for (BWJob job : jobListManager.jobs) {
                if (job.getId() == taskJobId && job.getProgress() == Job.Progress.done) {
                    // a task required on done cannot be changed once the job is done
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == templateTaskId && task.isRequiredOnDone()) {
                            // Only the job list's stored value is reverted here.
                            jobListManager.setDateTaskValue(taskJobId, templateTaskId, previousDate);
                            // The rejection goes through the same callback the update listener
                            // receives, with status 192.
                            callback.onFailure(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no done job with a required-on-done task matched, including when the
        // job is not found at all.
        FleetManager.UpdateJobTaskDate(taskJobId, templateTaskId, taskKey, newDate, timeZone,
                new JobUpdateListener(jobListManager, newDate, taskJobId, templateTaskId, taskKey, callback, previousDate));
    }
}
