/*
 * A yes/no task whose value counts as edited only when it differs from the template default, and
 * which earns its points only when edited and set to true.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskBoolean;

public class BWJobTaskBoolean extends BWJobTask {

    private final boolean defaultValue;
    private boolean currentValue;
    private final int points;

    public BWJobTaskBoolean(JobTaskBoolean task, int depth) {
        super(task, depth);

        defaultValue = task.DefaultValue();
        currentValue = task.CurrentValue();
        points = task.Points();
    }

    public boolean getCurrentValue() {
        return currentValue;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public int getPoints() {
        // For example, with default false, current true and points 5, the result is 5. With
        // default true and current true the result is 0, because the value was never changed.
        return isEdited() && currentValue ? points : 0;
    }

    @Override
    public boolean isEdited() {
        return currentValue != defaultValue;
    }

    @Override
    public boolean isValid() {
        // Valid once edited, or whenever the task is not required before the job is done.
        return isEdited() || !isRequiredOnDone();
    }

    public void setCurrentValue(boolean currentValue) {
        this.currentValue = currentValue;
    }

}
