/*
 * Handles the result of saving a text-enum org field. On success it stores and shows the new
 * value. On failure it shows the previous value again and reloads the identity.
 */
package com.talvolia.fragments;

import app.common.Utils;

import app.fleet2.OrganizationService;

public final class OrgFieldSaveCallback implements OrganizationService.SimpleResultCallback {
    public final OrgFieldSaveListener listener;
    public final String newValue;

    public OrgFieldSaveCallback(OrgFieldSaveListener listener, String newValue) {
        this.listener = listener;
        this.newValue = newValue;
    }

    @Override
    public void onSuccess() {
        // Updates the field model only once the server has confirmed the change.
        this.listener.field.setCurrentValue(this.newValue);
        ProfileFragment.setFieldValue(this.listener.fragment, this.newValue, this.listener.fieldName);
    }

    @Override
    public void onFailure(String error) {
        OrgFieldSaveListener orgFieldSaveListener = this.listener;
        // Puts back the previous value that the listener captured before the edit.
        ProfileFragment.setFieldValue(orgFieldSaveListener.fragment, this.listener.previousValue, orgFieldSaveListener.fieldName);
        // Reloads the identity after the failure so the shown data can match the server.
        Utils.refreshIdentity(this.listener.context);
    }
}
