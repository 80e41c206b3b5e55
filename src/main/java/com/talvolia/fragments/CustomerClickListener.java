/*
 * Opens the customer of the tapped job row. If the customer identity's id equals the account's
 * consumer id, ProfileActivity opens. Otherwise IdentityHumanActivity receives a client title, the
 * identity as a parcel and the job's organisation id. The flow matches the chip identity handler,
 * but the identity comes from the job instead of a chip tag.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.ProfileActivity;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.util.AccountSettings;

import parcels.HumanIdentityParcel;

public final class CustomerClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;
    public final Resources resources;

    public CustomerClickListener(
        final JobListAdapter fragment,
        final JobListAdapter.ViewHolder holder,
        final Resources resources
    ) {
        this.fragment = fragment;
        this.holder = holder;
        this.resources = resources;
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

        // The customer identity is read from the holder's job at click time, so a recycled row
        // always targets its current customer.
        final BWHumanIdentity ident = job.getCustomerIdentity();
        final Intent intent;
        if (ident.getId() == AccountSettings.getInstance(activity).getConsumerId()) {
            intent = new Intent(this.fragment.getContext(), ProfileActivity.class);
        }
        else {
            intent = new Intent(this.fragment.getContext(), IdentityHumanActivity.class);

            final Bundle bundle = new Bundle();
            bundle.putString("KeyTitle", this.resources.getString(R.string.job_info_client));
            bundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(ident));
            bundle.putInt("KeyOrgId", job.getOrgId());
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
        // Called right after startActivity so the slide animation applies to this launch.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
