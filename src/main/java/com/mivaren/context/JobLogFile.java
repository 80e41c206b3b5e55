/*
 * Adds nothing to JobLog; file log entries get their own type.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry of type File. */
public class JobLogFile extends JobLog {
    public JobLogFile(String json) { super(json); }
    public JobLogFile(JSONObject json) { super(json); }
}
