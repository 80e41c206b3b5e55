/*
 * Progress change entry that keeps only the progress after the change, read once from the SDK log
 * in the constructor.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Job;
import com.mivaren.context.JobLogProgress;

/**
 * Log entry that changes the progress of a job.
 */
public class BWJobLogProgress extends BWJobLog {

    private Job.Progress afterProgress;

    public BWJobLogProgress(JobLogProgress log) {
        super(log);

        afterProgress = log.AfterProgress();
    }

    public Job.Progress getAfterProgress() {
        return afterProgress;
    }
}
