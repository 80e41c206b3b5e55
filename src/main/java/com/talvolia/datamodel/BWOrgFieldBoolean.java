/*
 * Wraps a boolean organization field, holding the record's default and a nullable current value;
 * setCurrentValue always stores a non-null value.
 */
package com.talvolia.datamodel;

import com.mivaren.context.OrgFieldBoolean;

/**
 * Wrapper for <code>OrgFieldBoolean</code>.
 */

public class BWOrgFieldBoolean extends BWOrgField {

    private boolean defaultValue;
    private Boolean currentValue;

    public BWOrgFieldBoolean(OrgFieldBoolean ofBoolean) {
        super(ofBoolean);

        this.defaultValue = ofBoolean.DefaultValue();
        this.currentValue = ofBoolean.CurrentValue();

    }

    public boolean getCurrentValue() {
        // An unset current value reads as false rather than falling back to the default.
        return currentValue == null ? false : currentValue.booleanValue();
    }

    public boolean getDefaultValue() { return defaultValue; }

    public void setCurrentValue(boolean value) {
        currentValue = Boolean.valueOf(value);
    }

}
