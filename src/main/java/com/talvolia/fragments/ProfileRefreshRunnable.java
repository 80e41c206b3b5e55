/*
 * Runnable that reloads the user's identity with the context of a job list fragment.
 */
package com.talvolia.fragments;

import app.common.Utils;

public final class ProfileRefreshRunnable implements Runnable {
    public final JobListFragment fragment;

    public ProfileRefreshRunnable(JobListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Uses whatever getContext returns when the runnable runs.
        Utils.refreshIdentity(this.fragment.getContext());
    }
}
