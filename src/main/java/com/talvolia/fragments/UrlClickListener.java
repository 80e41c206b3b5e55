/*
 * Opens the tapped job's URL in any app that handles ACTION_VIEW for it. It does nothing when the
 * activity is gone, the URL is null or empty, or no app can open it.
 */
package com.talvolia.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.callbacks.BaseActivity;

public final class UrlClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;

    public UrlClickListener(final JobListAdapter fragment, final JobListAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final BaseActivity activity = this.fragment.activityRef.get();
        if (activity == null) {
            return;
        }

        // The URL is read from the holder's current job at click time, so a recycled row opens its
        // own job's link.
        final String url = this.holder.job.getUrl();
        if (url != null && !url.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles this URL; the tap has no effect.
            }
        }
    }
}
