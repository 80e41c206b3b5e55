/*
 * Recolors a job row's two swipe option labels as the swipe gesture crosses its anchors. The right
 * anchor drives the start option text and the left anchor drives the end option text. A checked
 * anchor uses the theme's accent color. An unchecked anchor uses the black color resource, which
 * is resolved through the adapter's context on each call.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ThemeStyler;

import java.util.Objects;

import app.ui.SwipeTouchListener;


public final class CheckedColorListener extends SwipeTouchListener {

    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;
    public final ThemeStyler colors;

    public CheckedColorListener(
        final JobListAdapter fragment,
        final BaseActivity activity,
        final JobListAdapter.ViewHolder holder,
        final ThemeStyler colors
    ) {
        // The base SwipeTouchListener is built from the activity and is the class that calls the
        // anchor overrides below.
        super(activity);
        this.fragment = fragment;
        this.holder = holder;
        this.colors = colors;
    }

    @Override
    public final void onRightAnchorChanged(final boolean checked) {
        final int color;
        if (checked) {
            color = this.colors.accentColor;
        }
        else {
            color = ContextCompat.getColor(this.fragment.getContext(), R.color.black);
        }
        Objects.toString(holder.titleText.getText());
        // The right anchor colors the start option label, not the end one; the left anchor handles
        // the other label below.
        holder.startOptionText.setTextColor(color);
    }

    @Override
    public final void onLeftAnchorChanged(final boolean checked) {
        final int color;
        if (checked) {
            color = this.colors.accentColor;
        }
        else {
            color = ContextCompat.getColor(this.fragment.getContext(), R.color.black);
        }
        Objects.toString(holder.titleText.getText());
        // The left anchor colors the end option label, mirroring the start/right pairing above.
        holder.endOptionText.setTextColor(color);
    }
}
