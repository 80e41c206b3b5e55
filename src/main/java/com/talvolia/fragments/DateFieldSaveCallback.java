/*
 * Handles the server's answer to saving a date field on the user's identity. On success it stores
 * the new timestamp on the field and shows it formatted. On failure it shows the previous value
 * again and reloads the identity. The owning listener supplies the field, the fragment, the field
 * name and the context.
 */
package com.talvolia.fragments;

import com.talvolia.datamodel.BWOrgFieldDate;

import app.common.Utils;

import app.fleet2.OrganizationService;

public final class DateFieldSaveCallback implements OrganizationService.SimpleResultCallback {
    /**
     * The value sent to the server, kept so it can be applied only after the save succeeds.
     */
    public final long timestamp;
    public final DateFieldSaveListener owner;

    public DateFieldSaveCallback(DateFieldSaveListener owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess() {
        // The model changes only after the server accepts the value, and then the visible text is
        // refreshed to match.
        this.owner.field.setCurrentValue(this.timestamp);
        ProfileFragment profileFragment = this.owner.fragment;
        // Formats the timestamp with the field's own time zone and its time-included flag before
        // showing it in the profile row.
        ProfileFragment.setFieldValue(profileFragment, BWOrgFieldDate.getValueString(this.owner.context, this.timestamp, this.owner.field.getTimeZone(), this.owner.field.isTimeIncluded()), this.owner.fieldName);
    }

    @Override
    public void onFailure(String error) {
        DateFieldSaveListener listener = this.owner;
        // Shows the owner's previous value again, with the same formatting rules as on success.
        ProfileFragment.setFieldValue(listener.fragment, BWOrgFieldDate.getValueString(listener.context, this.owner.previousValue, this.owner.field.getTimeZone(), this.owner.field.isTimeIncluded()), this.owner.fieldName);
        // Reloads the identity so local data can match the server after the failed save.
        Utils.refreshIdentity(this.owner.context);
    }
}
