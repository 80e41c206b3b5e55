/*
 * Opens IdentityVehicleActivity for the vehicle of the tapped job row. It passes the job's entity
 * identity as a VehicleIdentityParcel together with the job's organisation id, using the same
 * slide transition as the person screens. Nothing happens if the activity is gone or the holder
 * has no job.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import parcels.VehicleIdentityParcel;

public final class VehicleClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;

    public VehicleClickListener(final JobListAdapter fragment, final JobListAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final BaseActivity activity = this.fragment.activityRef.get();
        if (activity == null) {
            return;
        }

        final BWJob job = this.holder.job;
        if (job == null) {
            return;
        }

        final Intent intent = new Intent(this.fragment.getContext(), IdentityVehicleActivity.class);

        final Bundle bundle = new Bundle();
        // The parcel wraps the job's entity identity, read at click time so a recycled row opens
        // its current vehicle.
        bundle.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(job.getEntityIdentity()));
        bundle.putInt("KeyOrgId", job.getOrgId());
        intent.putExtras(bundle);

        activity.startActivity(intent);
        // Called right after startActivity so the slide animation applies to this launch.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
