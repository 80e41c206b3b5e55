/*
 * Turns the jobProgressId inside the entry's after value into a Job.Progress.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry changing the progress; "valueAfter" holds jobProgressId. */
public class JobLogProgress extends JobLog {
    public JobLogProgress(String json) { super(json); }
    public JobLogProgress(JSONObject json) { super(json); }

    public Job.Progress AfterProgress() {
        // An absent id is passed to Job.Progress as an empty string.
        return Job.Progress(optString(ValueAfter().ToJson(), "jobProgressId", ""));
    }
}
