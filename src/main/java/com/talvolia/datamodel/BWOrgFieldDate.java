/*
 * Wraps a date organization field, reading the default, a nullable current value and the time
 * settings from the record. With time included, the record's zone is kept, or the device default
 * is used when it is null. Without time, UTC is fixed. getValueString formats a value for display
 * with the matching formatter.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.OrgFieldDate;

import app.util.DateRangeFormatter;

import java.util.TimeZone;

/**
 * Wrapper for <code>OrgFieldDate</code>.
 */

public class BWOrgFieldDate extends BWOrgField {

    private long defaultValue;
    private Long currentValue;
    private boolean isTimeIncluded;
    private TimeZone timeZone;

    public BWOrgFieldDate(OrgFieldDate ofDate) {
        super(ofDate);

        this.defaultValue = ofDate.DefaultValue();
        this.currentValue = ofDate.CurrentValue();

        this.isTimeIncluded = ofDate.IsTimeIncluded();
        if (this.isTimeIncluded) {
            this.timeZone = (ofDate.TimeZone() == null) ? TimeZone.getDefault() : ofDate.TimeZone();
        } else {
            this.timeZone = TimeZone.getTimeZone("UTC"); // time unimportant, use UTC
        }

    }

    public static String getValueString(Context c, long value, TimeZone tz, boolean isTimeIncluded) {
        // Zero counts as unset; getCurrentValue also returns 0 when no value exists, so an unset
        // field displays as an empty string.
        if (value == 0) { // null OR default value
            return "";
        }

        if (!isTimeIncluded) {
            return DateRangeFormatter.formatDateRange(c, value, tz);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(c, value, tz, true);
        }
    }


    public long getCurrentValue() {
        return currentValue == null ? 0 : currentValue.longValue();
    }

    public long getDefaultValue() { return defaultValue; }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public boolean isTimeIncluded() {
        return isTimeIncluded;
    }

    public void setCurrentValue(long value) {
        currentValue = Long.valueOf(value);
    }
}
