/*
 * Reads a date task's timestamp value, its configured default, its time zone and its points.
 */
package com.mivaren.context;

import java.util.TimeZone;

import org.json.JSONObject;

public class JobTaskDate extends JobTask {

    public JobTaskDate(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskDate(JSONObject json) {
        super(json);
    }

    /**
     * A timestamp of 0 is treated as unset and returned as null, so a stored value of exactly 0
     * also reads as null. DefaultValue does no such mapping.
     */
    public Long CurrentValue() {
        long timestamp = Value().getTimeStamp("data", "");
        return timestamp == 0 ? null : timestamp;
    }

    public long DefaultValue() {
        return Configuration().getTimeStamp("defaultValue", "");
    }

    public boolean IsTimeIncluded() {
        return Configuration().IsTimeIncluded();
    }

    public int Points() {
        return Configuration().jsonObj.optInt("points", 0);
    }

    public TimeZone TimeZone() {
        return Value().GetTimeZoneIfExist("timeZone");
    }
}
