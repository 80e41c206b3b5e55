/*
 * Finishes the identity lookup begun in IdentityLookupCallback. The batch of personal info, keyed
 * by long id, is posted on the owner fragment's UI thread to an AuthRunnable together with the key
 * map from the request and the listener. A failure posts its message to the listener instead.
 */
package com.talvolia.fragments;

import android.util.LongSparseArray;

import app.fleet2.OrganizationService;
import app.ui.AuthRunnable;
import app.tasks2.TaskRunnable;

import com.talvolia.datamodel.BWPersonalInfo;

import java.util.HashMap;

public final class PersonalInfoResultCallback implements OrganizationService.PersonalInfoBatchCallback {
    public final HashMap personalInfoMap;
    public final SelectIdentityFragment.IdentityResultListener listener;
    /**
     * Used only to reach the SelectIdentityFragment whose UI thread runs the follow-up tasks.
     */
    public final IdentityLookupCallback presenter;

    public PersonalInfoResultCallback(IdentityLookupCallback identityLookupCallback, HashMap map, SelectIdentityFragment.IdentityResultListener identityResultListener) {
        this.presenter = identityLookupCallback;
        this.personalInfoMap = map;
        this.listener = identityResultListener;
    }

    @Override
    public final void onFailure(String str) {
        this.presenter.owner.runOnUiThread(new TaskRunnable(20, this.listener, str));
    }

    @Override
    public final void onPersonalInfo(LongSparseArray<BWPersonalInfo> longSparseArray) {
        this.presenter.owner.runOnUiThread(new AuthRunnable(this, this.personalInfoMap, longSparseArray, this.listener, 1));
    }
}
