/*
 * Shows one trip's details: a header with a back arrow is always added, and a TripsFragment for
 * the trip named in the intent extras fills the middle panel. With no extras or no trip id, the
 * screen shows only the header.
 */
package com.talvolia.activities;

import android.content.res.Resources;
import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.ui.HeaderFragment;
import app.ui.TripsFragment;

public class TripDetailsActivity extends BaseActivity {

    @Override
    public final void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        Resources resources = getResources();

        clearTopPanel();
        HeaderFragment headerFragment = HeaderFragment.newInstance(0, resources.getString(R.string.trip_details), true);
        addTopFragment(headerFragment);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        String tripId = bundle.getString("KEY_TRIP_ID");
        long eventId = bundle.getLong("KEY_EVENT_ID", -1);

        if (tripId == null) {
            return;
        }

        TripsFragment content = new TripsFragment();
        Bundle b = new Bundle();
        b.putString("KEY_TRIP_ID", tripId);

        // The event id defaults to -1 when absent. Only positive ids are passed on, so 0 is
        // dropped as well.
        if (eventId > 0) {
            b.putLong("KEY_EVENT_ID", eventId);
        }

        content.setArguments(b);
        addMiddleFragment(content);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
