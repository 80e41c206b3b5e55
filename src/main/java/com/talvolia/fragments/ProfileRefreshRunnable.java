package com.talvolia.fragments;

import alerts.Alerts;

public final class ProfileRefreshRunnable implements Runnable {
    public final FragmentCallback fragment;

    public ProfileRefreshRunnable(FragmentCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only shows the generic error alert; nothing is reloaded here.
        Alerts.showError(this.fragment.owner.getContext());
    }
}
