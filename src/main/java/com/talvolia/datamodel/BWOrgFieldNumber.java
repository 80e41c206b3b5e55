/*
 * Wraps a number organization field with its default and a nullable current value.
 */
package com.talvolia.datamodel;

import com.mivaren.context.OrgFieldNumber;

/**
 * Wrapper for <code>OrgFieldNumber</code>.
 */

public class BWOrgFieldNumber extends BWOrgField {

    private double defaultValue;
    private Double currentValue;

    public BWOrgFieldNumber(OrgFieldNumber ofNumber) {
        super(ofNumber);

        this.defaultValue = ofNumber.DefaultValue();
        this.currentValue = ofNumber.CurrentValue();
    }

    public double getCurrentValue() {
        // An unset current value reads as 0, the same as a value explicitly set to 0.
        return currentValue == null ? 0 : currentValue.doubleValue();
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public void setCurrentValue(double value) {
        currentValue = Double.valueOf(value);
    }
}
