/*
 * Holds a person's name parts, id, username and title, copied from a personal identity record or
 * taken from explicit values in the second constructor. Text is read through getter pairs that
 * turn null or empty values into either an empty string or the localized NA resource string.
 * getNameString builds a display name that prefers first and last name and falls back to the
 * username.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.IdentityPersonal;

import java.io.Serializable;

/**
 * Wrapper class for <code>IdentityPersonal</code>.
 */
public class BWPersonalInfo implements Serializable {

    private String firstName;
    private int id;
    private String lastName;
    private String username;
    private String title;

    public BWPersonalInfo(IdentityPersonal identityPersonal) {
        this.firstName = identityPersonal.FirstName();
        this.id = identityPersonal.Id();
        this.title = identityPersonal.Title();
        this.lastName = identityPersonal.LastName();
        this.username = identityPersonal.Username();
    }

    /**
     * Title is not set here, so it stays null and its getters return empty text or NA.
     */
    public BWPersonalInfo(int id, String firstName, String lastName, String username) {
        this.firstName = firstName;
        this.id = id;
        this.lastName = lastName;
        this.username = username;
    }

    private String sanitizeEmpty(Context context, String item) {
        if (item == null || item.isEmpty()) return "";

        return item;
    }

    private String sanitizeNa(Context context, String item) {
        // Only this variant uses the context, to look up the NA string resource.
        if (item == null || item.isEmpty()) return context.getString(R.string.NA);

        return item;
    }


    public String getFirstNameOrEmpty(Context context) {
        return sanitizeEmpty(context, firstName);
    }

    public String getFirstNameOrNa(Context context) {
        return sanitizeNa(context, firstName);
    }

    public int getId() {
        return id;
    }

    public String getLastNameOrEmpty(Context context) {
        return sanitizeEmpty(context, lastName);
    }

    public String getLastNameOrNa(Context context) {
        return sanitizeNa(context, lastName);
    }

    /**
     * Order: full name when both parts are non-empty, last name alone when first is empty,
     * otherwise the username; e.g. first "", last "B" gives "B", and an empty last name gives the
     * username even if first is set.
     */
    public String getNameString(Context context) {
        String name;
        // lastName and firstName must be non-null here, since isEmpty is called on them directly.
        if (!lastName.isEmpty()) {
            if (!firstName.isEmpty()) {
                name = firstName + " " + lastName;
            } else {
                name = lastName;
            }
        } else {
            name = username;
        }

        return name;
    }

    public String getTitleOrEmpty(Context context) {
        return sanitizeEmpty(context, title);
    }

    public String getTitleOrNa(Context context) {
        return sanitizeNa(context, title);
    }

    public String getUsernameOrEmpty(Context context) {
        return sanitizeEmpty(context, username);
    }

    public String getUsernameOrNa(Context context) {
        return sanitizeNa(context, username);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
