/*
 * Saves a date picked for one organisation field of the user's identity. A confirmed choice marks
 * the field's row as loading. It then sends the new date, with the field's id and time zone, to
 * FleetManager, and the answer goes to a DateFieldSaveCallback built from this listener and the
 * chosen date.
 */
package com.talvolia.fragments;

import android.content.Context;

import com.talvolia.datamodel.BWOrgFieldDate;
import com.mivaren.context.FleetManager;

import app.fleet2.CompletionAdapter2;

import app.util.DateTimePicker;

/**
 * Saves one organisation date field from the date picker. previousValue is kept so a failed save
 * can put the old date back.
 */
public final class DateFieldSaveListener implements DateTimePicker.DateSelectionListener {
    public final Context context;
    public final BWOrgFieldDate field;
    public final long previousValue;
    public final String fieldName;
    public final ProfileFragment fragment;

    public DateFieldSaveListener(ProfileFragment fragment, String fieldName, BWOrgFieldDate field, long previousValue, Context context) {
        this.fragment = fragment;
        this.fieldName = fieldName;
        this.field = field;
        this.previousValue = previousValue;
        this.context = context;
    }

    @Override
    public void onDateSelected(long date, boolean cancelled) {
        // A cancelled picker or a missing user service saves nothing and leaves the row as it was.
        if (cancelled || this.fragment.getUserService() == null) {
            return;
        }
        ProfileFragment.showFieldLoading(this.fragment, this.fieldName);
        FleetManager.SetMyIdentityOrgFieldDate(this.field.getId(), date, this.field.getTimeZone(), new CompletionAdapter2(new DateFieldSaveCallback(this, date)));
    }
}
