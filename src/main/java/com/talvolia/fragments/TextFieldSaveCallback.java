/*
 * Handles the result of saving a free-text org field. On success it stores and shows the new text.
 * On failure it shows the previous text again and reloads the identity.
 */
package com.talvolia.fragments;

import app.common.Utils;

import app.fleet2.OrganizationService;

public final class TextFieldSaveCallback implements OrganizationService.SimpleResultCallback {
    public final TextFieldSaveListener listener;
    public final String newValue;

    public TextFieldSaveCallback(TextFieldSaveListener listener, String newValue) {
        this.listener = listener;
        this.newValue = newValue;
    }

    @Override
    public void onSuccess() {
        // Updates the field model only after the server accepts the new text.
        this.listener.text.setCurrentValue(this.newValue);
        ProfileFragment.setFieldValue(this.listener.fragment, this.newValue, this.listener.fieldName);
    }

    @Override
    public void onFailure(String error) {
        TextFieldSaveListener access = this.listener;
        // Puts back the text the listener captured before editing.
        ProfileFragment.setFieldValue(access.fragment, this.listener.previousValue, access.fieldName);
        // Reloads the identity so the shown data can match the server after the failure.
        Utils.refreshIdentity(this.listener.context);
    }
}
