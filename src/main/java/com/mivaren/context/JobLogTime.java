/*
 * Reads the before and after timestamps of one time field of a job log entry; JobLog.newInstance
 * chooses that field and passes its name as timeKey.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobLogTime extends JobLog {
    String timeKey;

    public JobLogTime(String jsonStr, String timeKey) {
        super(jsonStr);
        this.timeKey = timeKey;
    }

    public JobLogTime(JSONObject json, String timeKey) {
        super(json);
        this.timeKey = timeKey;
    }

    public long AfterTime() {
        return ValueAfter().getTimeStamp(timeKey, "");
    }

    public long BeforeTime() {
        return ValueBefore().getTimeStamp(timeKey, "");
    }
}
