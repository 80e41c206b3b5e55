/*
 * Reacts to an edited text-enum org field by sending the new value to the server. The constructor
 * captures the field, the value before editing, the profile fragment and the row name.
 * onTextChanged shows a loading state on that row and passes an OrgFieldSaveCallback to
 * FleetManager, which updates or rolls back the row.
 */
package com.talvolia.fragments;

import android.content.Context;

import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.mivaren.context.FleetManager;

import app.fleet2.CompletionAdapter2;

import app.util.DateTimePicker;

public final class OrgFieldSaveListener implements DateTimePicker.TextListener {
    public final Context context;
    public final BWOrgFieldTextEnum field;
    /**
     * Kept so OrgFieldSaveCallback can restore the row if the save fails.
     */
    public final String previousValue;
    public final String fieldName;
    public final ProfileFragment fragment;

    public OrgFieldSaveListener(ProfileFragment fragment, String fieldName, BWOrgFieldTextEnum field, String previousValue, Context context) {
        this.fragment = fragment;
        this.fieldName = fieldName;
        this.field = field;
        this.previousValue = previousValue;
        this.context = context;
    }

    @Override
    public void onTextChanged(String newValue) {
        // Without a user service the edit is dropped: no loading state is shown and nothing is
        // sent.
        if (this.fragment.getUserService() == null) {
            return;
        }
        // The row shows loading before the request starts; the callback later replaces it with a
        // value.
        ProfileFragment.showFieldLoading(this.fragment, this.fieldName);
        // The save is keyed by the field id, and its result reaches OrgFieldSaveCallback through
        // CompletionAdapter2.
        FleetManager.SetMyIdentityOrgFieldText(this.field.getId(), newValue, new CompletionAdapter2(new OrgFieldSaveCallback(this, newValue)));
    }

}
