/*
 * Wraps a choice job task whose options are strings, with a points list that runs parallel to the
 * options. The score comes from finding the current value's position in the options and reading
 * the points at that same index.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskStringEnum;

import java.util.Objects;

import java.util.List;

/**
 * An enum task.
 */
public class BWJobTaskTextEnum extends BWJobTask {

    private final String defaultValue;
    private String currentValue;

    private final List<String> values;
    private final List<Integer> points;
    private boolean isTriState;

    public BWJobTaskTextEnum(JobTaskStringEnum jobTaskStringEnum, int jobTaskId) {
        super(jobTaskStringEnum, jobTaskId);

        this.defaultValue = jobTaskStringEnum.DefaultValue();
        this.currentValue = jobTaskStringEnum.CurrentValue();

        this.values = jobTaskStringEnum.Values(); // note: this is list of strings
        this.points = jobTaskStringEnum.Points();
        this.isTriState = jobTaskStringEnum.IsTriState();
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public int getPoints() {
        int n = 0;

        // Linear search for the first option equal to the current value; Objects.equals lets a
        // null current value match only a null option.
        while((n < values.size() && !Objects.equals(currentValue, values.get(n))))
            n++;

        // No match, or a points list shorter than the options, gives 0; e.g. options [A, B],
        // points [5], current B finds index 1 and returns 0.
        return (n < values.size() && n < points.size()) ? points.get(n) : 0;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public boolean isEdited() {
        return currentValue != null;
    }

    public boolean isTriState() {
        // Tri-state applies only when exactly two options exist, whatever the record's flag says.
        return isTriState && values.size() == 2;
    }

    @Override
    public boolean isValid() {
        return isEdited() || !isRequiredOnDone();
    }

    public void setCurrentValue(String value) {
        this.currentValue = value;
    }
}
