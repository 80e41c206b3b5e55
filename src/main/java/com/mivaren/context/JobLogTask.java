/*
 * Turns the entry's after value into a JobTask through JobTask.newInstance, passing that value's
 * JSON as it stands.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry setting a task value; "valueAfter" holds the task. */
public class JobLogTask extends JobLog {
    public JobLogTask(String json) { super(json); }
    public JobLogTask(JSONObject json) { super(json); }

    /** Built from an empty task when absent. */
    public JobTask AfterTask() {
        return JobTask.newInstance(ValueAfter().ToJson());
    }
}
