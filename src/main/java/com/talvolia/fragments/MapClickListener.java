/*
 * Opens Google Maps for the first address of the tapped job by building a geo: URI and limiting
 * the intent to the Maps package. A readable address string is sent as the query, centred on the
 * address's coordinates. Without one, non-zero coordinates become the query around 0,0. Jobs with
 * no addresses, or with neither an address string nor two non-zero coordinates, are ignored. Any
 * exception while building or starting the intent is swallowed.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import java.util.List;

public final class MapClickListener implements View.OnClickListener {
    public final JobListAdapter fragment;
    public final JobListAdapter.ViewHolder holder;

    public MapClickListener(final JobListAdapter fragment, final JobListAdapter.ViewHolder holder) {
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

        final List<BWAddress> addresses = job.getAddresses();
        if (addresses.isEmpty()) {
            return;
        }

        final BWAddress address = addresses.get(0);

        // Any failure here, including no Maps app to handle the intent, ends the tap silently.
        try {
            final double lat = address.getLat();
            final double lng = address.getLng();

            final String addressString = address.getAddressString(this.fragment.getContext());
            // An address string equal to the NA resource text counts as no address.
            final boolean hasAddress = !addressString.equals(activity.getString(R.string.NA));

            // Without an address, both coordinates must be non-zero; a point on either zero line
            // is treated as unset.
            if (hasAddress || (!(lat == 0) && !(lng == 0))) {
                final StringBuilder builder = new StringBuilder();
                builder.append("geo:");

                if (hasAddress) {
                    // With an address, lat 48.1, lng 11.5 and "Main St 1" give
                    // geo:48.1,11.5?q=Main%20St%201.
                    builder.append(lat);
                    builder.append(",");
                    builder.append(lng);
                    builder.append("?q=");
                    builder.append(Uri.encode(addressString));
                }
                else {
                    // Without an address, the same coordinates give geo:0,0?q=48.1,11.5.
                    builder.append("0,0?q=");
                    builder.append(lat);
                    builder.append(",");
                    builder.append(lng);
                }

                final Uri geo = Uri.parse(builder.toString());
                final Intent intent = new Intent(Intent.ACTION_VIEW, geo);
                intent.setPackage("com.google.android.apps.maps");
                activity.startActivity(intent);
            }
        }
        catch (Exception ignored) {
        }
    }
}
