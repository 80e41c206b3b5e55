/*
 * Free-text org field that copies its default and current value from the SDK object at
 * construction. setCurrentValue updates only the held current value, and the default stays as it
 * was read.
 */
package com.talvolia.datamodel;

import com.mivaren.context.OrgFieldText;

/**
 * Wrapper for <code>OrgFieldText</code>.
 */

public class BWOrgFieldText extends BWOrgField {

    private String defaultValue;
    private String currentValue;

    public BWOrgFieldText(OrgFieldText ofText) {
        super(ofText);

        this.defaultValue = ofText.DefaultValue();
        this.currentValue = ofText.CurrentValue();
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setCurrentValue(String value) {
        currentValue = value;
    }
}
