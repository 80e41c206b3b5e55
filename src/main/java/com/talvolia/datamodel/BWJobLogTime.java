/*
 * Time change entry that holds both the old and the new value as longs, read once in the
 * constructor. Which of the job's times changed is not kept in this class.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobLogTime;

/**
 * Log entry that sets or changes one of a job's times (start, end, due date or an estimate).
 */
public class BWJobLogTime extends BWJobLog {

    private long beforeTime;
    private long afterTime;

    public BWJobLogTime(JobLogTime log) {
        super(log);

        beforeTime = log.BeforeTime();
        afterTime = log.AfterTime();
    }

    public long getAfterTime() {
        return afterTime;
    }

    public long getBeforeTime() {
        return beforeTime;
    }
}
