/*
 * Reacts to an edited free-text org field by saving it on the server. The constructor captures the
 * field, its value before editing, the profile fragment and the row name. onTextChanged shows
 * loading on that row and sends the new value with a TextFieldSaveCallback, which updates or rolls
 * back the row.
 */
package com.talvolia.fragments;

import android.content.Context;

import com.talvolia.datamodel.BWOrgFieldText;
import com.mivaren.context.FleetManager;

import app.fleet2.CompletionAdapter2;

import app.util.DateTimePicker;

public final class TextFieldSaveListener implements DateTimePicker.TextListener {
    public final Context context;
    public final BWOrgFieldText text;
    /**
     * Kept so TextFieldSaveCallback can restore the row when the save fails.
     */
    public final String previousValue;
    public final String fieldName;
    public final ProfileFragment fragment;

    public TextFieldSaveListener(ProfileFragment fragment, String fieldName, BWOrgFieldText text, String previousValue, Context context) {
        this.fragment = fragment;
        this.fieldName = fieldName;
        this.text = text;
        this.previousValue = previousValue;
        this.context = context;
    }

    @Override
    public void onTextChanged(String newValue) {
        // With no user service the edit is dropped, before any loading state or request.
        if (this.fragment.getUserService() == null) {
            return;
        }
        // Loading is shown first; the callback later replaces it with the saved or previous value.
        ProfileFragment.showFieldLoading(this.fragment, this.fieldName);
        // The save uses the same FleetManager call as text-enum fields, keyed by this field's id.
        FleetManager.SetMyIdentityOrgFieldText(this.text.getId(), newValue, new CompletionAdapter2(new TextFieldSaveCallback(this, newValue)));
    }
}
