/*
 * Read-only person data that Gson fills from JSON. An absent string stays null and an absent
 * boolean stays false, so a reply without customer reads as not a customer.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

/**
 * The signed-in person of a workspace ("identityHuman"), mapped with Gson.
 */
public class UserAccount implements Serializable {

    String firstName;
    String lastName;
    boolean customer;
    boolean sdkMonitoring;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isCustomer() {
        return customer;
    }

    public boolean isSdkMonitoring() {
        return sdkMonitoring;
    }
}
