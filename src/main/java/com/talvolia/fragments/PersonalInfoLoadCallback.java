/*
 * Receives the batched personal details for one search and forwards them, with the identity map,
 * result rows and search term captured at construction, to a ListUpdateRunnable posted on the
 * owning fragment's UI thread. A failure only clears the fragment's loading state.
 */
package com.talvolia.fragments;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvolia.datamodel.BWPersonalInfo;

import app.callbacks.ListUpdateRunnable;
import app.fleet2.OrganizationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PersonalInfoLoadCallback implements OrganizationService.PersonalInfoBatchCallback {

    public final Map identityMap;
    public final ArrayList identities;
    public final String searchTerm;

    public final SelectIdentityFragment owner;

    public PersonalInfoLoadCallback(@NonNull SelectIdentityFragment owner,
                                    HashMap identityMap,
                                    ArrayList identities,
                                    @Nullable String searchTerm) {
        this.owner = owner;
        this.identityMap = identityMap;
        this.identities = identities;
        this.searchTerm = searchTerm;
    }

    @Override
    public final void onFailure(String error) {
        // The error text is not used; setLoading posts the visibility change through the UI thread
        // itself.
        SelectIdentityFragment.setLoading(this.owner, false);
    }

    @Override
    public final void onPersonalInfo(LongSparseArray<BWPersonalInfo> values) {
        this.owner.runOnUiThread(new ListUpdateRunnable(this, identityMap, values, identities, searchTerm, 1));
    }
}
