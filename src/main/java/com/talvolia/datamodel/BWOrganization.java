/*
 * Holds an organization's id, name and contact details, built from separate values or from an SDK
 * Organization. organization() goes the other way: it writes the fields into a JSONObject and
 * hands that object to the Organization constructor. COMPARATOR_ORG sorts by name.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Organization;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/**
 * Organization record converted to and from the SDK Organization type.
 */
public class BWOrganization {

    private int id;
    private String name;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    public BWOrganization(int id, String name, String contactName, String contactPhone, String contactEmail) {
        this.id = id;
        this.name = name;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }

    public BWOrganization(Organization organization) {
        id = organization.Id();
        name = organization.Name();
        contactName = organization.ContactName();
        contactPhone = organization.ContactPhone();
        contactEmail = organization.ContactEmail();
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

    /**
     * Builds an Organization from this object's values.
     */
    public Organization organization() {
        // These key names are exactly what the Organization constructor receives, so renaming one
        // changes the JSON it gets.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("contactName", contactName);
            json.put("contactPhone", contactPhone);
            json.put("contactEmail", contactEmail);
        } catch (JSONException e) {
            // The exception is wrapped as an unchecked IllegalStateException, so the method
            // declares no checked exception to its callers.
            throw new IllegalStateException(e);
        }
        return new Organization(json);
    }

    /**
     * Orders organizations by name.
     */
    public static final Comparator<BWOrganization> COMPARATOR_ORG = new Comparator<BWOrganization>() {
        @Override
        public int compare(BWOrganization one, BWOrganization other) {
            // String.compareTo orders by char code and is case-sensitive, so "Zeta" sorts before
            // "alpha". A null name on either side throws NullPointerException.
            return one.getName().compareTo(other.getName());
        }
    };
}
