/*
 * Forwards a tap on a job row to the static JobListAdapter.openJobDetail with the adapter and the
 * row's holder, leaving all checks and navigation to that method.
 */
package com.talvolia.fragments;

import android.view.View;

public final class JobClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;

    public JobClickListener(final JobListAdapter fragment, final JobListAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        JobListAdapter.openJobDetail(this.fragment, this.holder);
    }
}
