/*
 * Adds no accessors; it gives comment log entries their own type over JobLog.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry of type Comment. */
public class JobLogComment extends JobLog {
    public JobLogComment(String json) { super(json); }
    public JobLogComment(JSONObject json) { super(json); }
}
