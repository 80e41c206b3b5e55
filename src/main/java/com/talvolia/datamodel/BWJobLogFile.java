/*
 * File log entry that adds no fields of its own beyond what BWJobLog keeps.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobLogFile;

/**
 * Log entry that adds a file to a job.
 */
public class BWJobLogFile extends BWJobLog {

    public BWJobLogFile(JobLogFile log) {
        super(log);
    }
}
