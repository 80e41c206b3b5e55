/*
 * Handles a tap on an identity chip in a job row by opening that person's screen. If the
 * identity's id equals the account's consumer id, ProfileActivity opens. Any other identity opens
 * IdentityHumanActivity with an assignee title, the identity as a parcel and the job's
 * organisation id. The chip is unchecked at once, so the group acts as a row of buttons rather
 * than keeping a selection. Each lookup along the way (chip, tag, activity, job) ends the handler
 * quietly when it comes back missing.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.ProfileActivity;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.util.AccountSettings;

import parcels.HumanIdentityParcel;

public final class ChipIdentityListener implements ChipGroup.OnCheckedChangeListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;
    public final Resources resources;

    public ChipIdentityListener(
        final JobListAdapter fragment,
        final JobListAdapter.ViewHolder holder,
        final Resources resources
    ) {
        this.fragment = fragment;
        this.holder = holder;
        this.resources = resources;
    }

    @Override
    public final void onCheckedChanged(final ChipGroup group, final int checkedId) {
        final Chip chip = (Chip) group.findViewById(checkedId);
        // A missing or unchecked chip ends here; this also covers the callback that the
        // setChecked(false) below can trigger.
        if (chip == null || !chip.isChecked()) {
            return;
        }
        chip.setChecked(false);

        // Each chip carries its BWHumanIdentity as its view tag; an untagged chip is ignored.
        final BWHumanIdentity ident = (BWHumanIdentity) chip.getTag();
        if (ident == null) {
            return;
        }

        final BaseActivity activity = this.fragment.activityRef.get();
        if (activity == null) {
            return;
        }

        final BWJob job = this.holder.job;
        if (job == null) {
            return;
        }

        final Intent intent;
        // Matching the account's consumer id sends the user to their own profile instead of the
        // generic identity screen, which then needs no extras.
        if (ident.getId() == AccountSettings.getInstance(activity).getConsumerId()) {
            intent = new Intent(this.fragment.getContext(), ProfileActivity.class);
        }
        else {
            intent = new Intent(this.fragment.getContext(), IdentityHumanActivity.class);

            final Bundle bundle = new Bundle();
            bundle.putString("KeyTitle", this.resources.getString(R.string.assignee));
            bundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(ident));
            bundle.putInt("KeyOrgId", job.getOrgId());
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
        // The transition override is called right after startActivity so that it applies to this
        // launch.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
