/*
 * Models a group with its organization and contact details, converting to and from the Group
 * record. Contact fields that hold the literal text "null" in the record are stored as real nulls.
 * group() writes the current values back, so those fields leave as null rather than "null".
 * Attaching a BWOrganization replaces the organization name with that organization's name.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Group;

public class BWGroup {

    private int id;
    private int orgId;
    private String name;
    private BWOrganization bwOrganisation;
    private String organization;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    /**
     * Contact fields holding this string are treated as null
     */
    private static String nullStr = "null";

    public BWGroup(int id, int orgId, String name, String organization, String contactName, String contactPhone, String contactEmail) {

        this.id = id;
        this.orgId = orgId;
        this.name = name;
        this.organization = organization;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }

    public BWOrganization getBwOrganisation() {
        return bwOrganisation;
    }

    public void setBwOrganisation(BWOrganization bwOrganisation) {
        // A null organization is ignored, so the existing object and name stay in place.
        if (bwOrganisation == null) return;
        this.bwOrganisation = bwOrganisation;
        // Keeps the name string in step with the attached object; group() carries only this name,
        // since Group is built without the object itself.
        this.organization = bwOrganisation.getName();
    }


    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrganization() {
        return organization;
    }


    /**
     * Builds a Group from this object's values.
     *
     * @return group copy
     */
    public Group group() {
        return new Group(this.getId(),
            this.getOrgId(),
            this.getName(),
            this.getOrganization(),
            this.getContactName(),
            this.getContactPhone(),
            this.getContactEmail());
    }


    public BWGroup(Group group) {
        id = group.Id();
        orgId = group.OrgId();
        name = group.Name();
        organization = group.Organization();
        // The sentinel check calls equals on the record's value, so each contact getter must
        // return a non-null string here.
        contactName = group.ContactName().equals(nullStr) ? null : group.ContactName();
        contactPhone = group.ContactPhone().equals(nullStr) ? null : group.ContactPhone();
        contactEmail = group.ContactEmail().equals(nullStr) ? null : group.ContactEmail();
    }

}
