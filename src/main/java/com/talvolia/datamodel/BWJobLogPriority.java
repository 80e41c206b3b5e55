/*
 * Priority change entry that keeps only the priority after the change, read once from the SDK log
 * in the constructor.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Job;
import com.mivaren.context.JobLogPriority;

/**
 * Log entry that changes the priority of a job.
 */
public class BWJobLogPriority extends BWJobLog {

    private Job.Priority afterPriority;

    public BWJobLogPriority(JobLogPriority log) {
        super(log);

        afterPriority = log.AfterPriority();
    }

    public Job.Priority getAfterPriority() {
        return afterPriority;
    }
}
