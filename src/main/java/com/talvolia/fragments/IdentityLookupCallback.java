/*
 * Receives the signed-in user's identity for a SelectIdentityFragment and starts a second request.
 * On the UI thread it stores that identity, collects a key map from the selected identities plus
 * the current one, and asks FleetManager for their personal info. That result goes to a
 * PersonalInfoResultCallback holding the same map and listener. If the identity cannot be loaded,
 * the failure message is posted to the listener instead.
 */
package com.talvolia.fragments;

import java.util.ArrayList;
import java.util.HashMap;

import com.mivaren.context.FleetManager;

import app.fleet2.PersonalInfoLoadHandler;
import app.ui.UserCredentials;

import app.fleet2.OrganizationService;
import app.tasks.DispatchTask;
import app.callbacks.DispatchCallback;

import com.talvolia.datamodel.BWHumanIdentity;

public final class IdentityLookupCallback implements OrganizationService.HumanIdentityCallback {
    public final SelectIdentityFragment.IdentityResultListener listener;
    public final SelectIdentityFragment owner;

    public IdentityLookupCallback(SelectIdentityFragment selectIdentityFragment, DispatchCallback dispatchCallback) {
        this.owner = selectIdentityFragment;
        this.listener = dispatchCallback;
    }

    @Override
    public final void onFailure(String str) {
        this.owner.runOnUiThread(new DispatchTask(14, this.listener, str));
    }

    @Override
    public final void onIdentity(BWHumanIdentity bWHumanIdentity) {
        this.owner.runOnUiThread(() -> {
            // The signed-in user becomes currentIdentity; the names of the selection and of the
            // user are then loaded together.
            this.owner.currentIdentity = new UserCredentials(bWHumanIdentity, true);
            // Copies the list so that adding the current identity leaves the fragment's
            // selectedIdentities unchanged.
            ArrayList<UserCredentials> identities = new ArrayList<>(this.owner.selectedIdentities);
            identities.add(this.owner.currentIdentity);
            // The same map is sent with the request and handed to the result callback, so both
            // work from one key set.
            HashMap keys = UserCredentials.collectPrivateKeys(identities);
            FleetManager.GetPersonalInfo(keys, new PersonalInfoLoadHandler(new PersonalInfoResultCallback(this, keys, this.listener)));
        });
    }
}
