/*
 * Wraps a text job task, copying its default text, current text and points from the record. A null
 * current text marks the task unedited: getPoints then gives 0, and isValid fails only if the task
 * is required on done.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskText;

/**
 * Text job task.
 */
public class BWJobTaskText extends BWJobTask {

    private final String defaultValue;
    private String currentValue;

    private final int points;

    public BWJobTaskText(JobTaskText jobTaskText, int jobTaskId) {
        super(jobTaskText, jobTaskId);

        this.defaultValue = jobTaskText.DefaultValue();
        this.currentValue = jobTaskText.CurrentValue();

        this.points = jobTaskText.Points();
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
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

    /**
     * Passing null returns the task to the unedited state.
     */
    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

}
