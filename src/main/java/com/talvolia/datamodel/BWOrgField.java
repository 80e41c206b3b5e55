/*
 * Wraps an organization field record with its id, organization, title, type and required flag, and
 * serves as the base for the type-specific wrappers. newInstance picks the subclass from the
 * record's field type and casts the record to the matching subtype. The record's declared type
 * must therefore agree with its actual class. Types without a case get this plain base wrapper.
 */
package com.talvolia.datamodel;

import com.mivaren.context.OrgField;
import com.mivaren.context.OrgFieldBoolean;
import com.mivaren.context.OrgFieldDate;
import com.mivaren.context.OrgFieldNumber;
import com.mivaren.context.OrgFieldStringEnum;
import com.mivaren.context.OrgFieldText;

import java.io.Serializable;

/**
 * Wrapper class for <code>OrgField</code>.
 */

public class BWOrgField implements Serializable {

    private int id;
    private int orgId;
    private String orgName;
    private String title;
    private OrgField.FieldType type;
    private boolean isRequired;

    public BWOrgField(OrgField orgField) {
        this.id = orgField.Id();
        this.orgId = orgField.OrgId();
        this.orgName = orgField.OrgName();
        this.title = orgField.Title();
        this.type = orgField.FieldType();
        this.isRequired = orgField.Configuration().IsRequired();
    }

    public static BWOrgField newInstance(OrgField orgField) {
        // Each case casts before constructing; a record typed as date that is not an OrgFieldDate
        // throws ClassCastException here.
        switch(orgField.FieldType()) {
            case _boolean_: return new BWOrgFieldBoolean((OrgFieldBoolean) orgField);
            case _date_: return new BWOrgFieldDate((OrgFieldDate) orgField);
            case _number_: return new BWOrgFieldNumber((OrgFieldNumber) orgField);
            case _text_: return new BWOrgFieldText((OrgFieldText) orgField);
            case _text_enum_: return new BWOrgFieldTextEnum((OrgFieldStringEnum) orgField);
            default: return new BWOrgField(orgField);
        }
    }

    public int getId() {
        return id;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleAndRequired() {
        // Appends an asterisk for required fields, e.g. title "Depth" becomes "Depth*".
        return title + (isRequired() ? "*" : "");
    }

    public OrgField.FieldType getType() {
        return type;
    }

    public boolean isRequired() {
        return isRequired;
    }

}
