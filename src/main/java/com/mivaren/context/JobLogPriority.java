/*
 * Turns the jobPriorityId inside the entry's after value into a Job.Priority.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry changing the priority; "valueAfter" holds jobPriorityId. */
public class JobLogPriority extends JobLog {
    public JobLogPriority(String json) { super(json); }
    public JobLogPriority(JSONObject json) { super(json); }

    public Job.Priority AfterPriority() {
        // An absent id is passed to Job.Priority as an empty string.
        return Job.Priority(optString(ValueAfter().ToJson(), "jobPriorityId", ""));
    }
}
