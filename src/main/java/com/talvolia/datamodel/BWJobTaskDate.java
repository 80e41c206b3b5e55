/*
 * Wraps a date job task, copying its default value, nullable current value, points and time
 * settings from the record at construction. The null current value drives the editing state:
 * points are awarded, and the required-on-done check passes, only once a value exists. With time
 * included, the record's time zone is kept, or the device default is used when it is null.
 * Otherwise UTC is fixed, so date-only values format the same everywhere. getValueString turns a
 * stored long value into display text with the matching formatter.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.JobTaskDate;

import app.util.DateRangeFormatter;

import java.util.TimeZone;

/**
 * Date job task.
 * If isTimeIncluded, the timeZone field will be consulted to determine the specific date.
 * Else the time of the date is unimportant -- thus, UTC is assumed.
 */
public class BWJobTaskDate extends BWJobTask {

    private final long defaultValue;
    /**
     * Null means not yet edited; isEdited, getPoints and isValid all test this.
     */
    private Long currentValue;

    private final int points;

    private boolean isTimeIncluded;
    private TimeZone timeZone;

    public BWJobTaskDate(JobTaskDate jobTaskDate, int jobTaskId) {
        super(jobTaskDate, jobTaskId);

        this.defaultValue = jobTaskDate.DefaultValue();
        this.currentValue = jobTaskDate.CurrentValue();

        this.points = jobTaskDate.Points();

        this.isTimeIncluded = jobTaskDate.IsTimeIncluded();
        if (this.isTimeIncluded) {
            this.timeZone = (jobTaskDate.TimeZone() == null) ? TimeZone.getDefault() : jobTaskDate.TimeZone();
        } else {
            this.timeZone = TimeZone.getTimeZone("UTC"); // time unimportant, use UTC
        }
    }

    public static String getValueString(Context c, long value, TimeZone tz, boolean isTimeIncluded) {
        // Zero counts as unset and yields an empty string without calling the formatter.
        if (value == 0) { // null OR default value
            return "";
        }

        if (!isTimeIncluded) {
            return DateRangeFormatter.formatDateRange(c, value, tz);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(c, value, tz, true);
        }
    }

    public Long getCurrentValue() {
        return currentValue;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    @Override
    public int getPoints() {
        // Points count only once a current value exists; an untouched task scores 0.
        return isEdited() ? points : 0;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public boolean isEdited() {
        return currentValue != null;
    }

    public boolean isTimeIncluded() {
        return isTimeIncluded;
    }

    @Override
    public boolean isValid() {
        // Only an unset task that is required on done fails.
        return isEdited() || !isRequiredOnDone();
    }

    public void setCurrentValue(long value) {
        this.currentValue = Long.valueOf(value);
    }

}
