/*
 * Comment log entry that adds no fields of its own beyond what BWJobLog keeps.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobLogComment;

/**
 * Log entry that adds a comment to a job.
 */
public class BWJobLogComment extends BWJobLog {

    public BWJobLogComment(JobLogComment log) {
        super(log);
    }
}
