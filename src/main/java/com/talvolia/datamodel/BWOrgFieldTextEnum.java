/*
 * Org field whose text comes from a fixed list. It copies the default, the current value and the
 * allowed values from the SDK object when it is constructed.
 */
package com.talvolia.datamodel;

import com.mivaren.context.OrgFieldStringEnum;

import java.util.List;

/**
 * Wrapper for <code>OrgFieldStringEnum</code>: a text value picked from a fixed list.
 */

public class BWOrgFieldTextEnum extends BWOrgField {

    private String defaultValue;
    private String currentValue;
    private List<String> values;

    public BWOrgFieldTextEnum(OrgFieldStringEnum ofEnum) {
        super(ofEnum);

        this.defaultValue = ofEnum.DefaultValue();
        this.currentValue = ofEnum.CurrentValue();
        this.values = ofEnum.Values();
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * The value is not checked against values, so any string is stored, including null or text
     * outside the list.
     */
    public void setCurrentValue(String value) {
        currentValue = value;
    }
}
