/*
 * Task change entry that holds the task after the change, always wrapped through
 * BWJobTask.newInstance at depth 0.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobLogTask;

/**
 * Log entry that adds or changes the value of a job task.
 */
public class BWJobLogTask extends BWJobLog {

    private BWJobTask afterTask;

    public BWJobLogTask(JobLogTask log) {
        super(log);

        afterTask = BWJobTask.newInstance(log.AfterTask(), 0);
    }

    public BWJobTask getAfterTask() {
        return afterTask;
    }
}
