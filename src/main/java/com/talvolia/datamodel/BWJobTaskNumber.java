/*
 * Wraps a number job task, keeping its double default, a nullable current value and its points. A
 * null current value means unedited, so getPoints returns 0 and isValid depends only on whether
 * the task is required on done.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.JobTaskNumber;

/**
 * Number job task. Number is a double.
 */
public class BWJobTaskNumber extends BWJobTask {

    private final double defaultValue;
    private Double currentValue;

    private final int points;

    public BWJobTaskNumber(JobTaskNumber jobTaskNumber, int jobTaskId) {
        super(jobTaskNumber, jobTaskId);

        this.defaultValue = jobTaskNumber.DefaultValue();
        this.currentValue = jobTaskNumber.CurrentValue();

        this.points = jobTaskNumber.Points();
    }

    public static String getValueString(Context c, Double value) {
        // Both null and Double.MAX_VALUE give an empty string; any other value goes through
        // String.valueOf, e.g. 2.5 becomes "2.5".
        if (value == null || value == Double.MAX_VALUE) {
            return "";
        }

        return String.valueOf(value);
    }

    public Double getCurrentValue() {
        return currentValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public int getPoints() {
        return isEdited() ? points : 0;
    }

    @Override
    public boolean isEdited() {
        return currentValue != null;
    }

    @Override
    public boolean isValid() {
        return isEdited() || !isRequiredOnDone();
    }

    public void setCurrentValue(Double value) {
        this.currentValue = value;
    }
}
