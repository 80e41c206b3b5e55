/*
 * Bundles the adapter, trip, row view holder, activity and key for one address lookup into final
 * public fields; it implements AddressLookup.AddressCallback yet declares no methods of its own.
 */
package app.ui;

import app.callbacks.BaseActivity;
import app.fleet2.AddressLookup;
import com.talvolia.datamodel.BWTrip;

public final class TripRequest implements AddressLookup.AddressCallback {
    public final TripListAdapter controller;
    public final BWTrip trip;
    public final TripListAdapter.TripViewHolder listener;
    public final BaseActivity activity;
    public final String key;

    public TripRequest(TripListAdapter controller, BWTrip trip, TripListAdapter.TripViewHolder listener,
                BaseActivity activity, String key) {
        this.controller = controller;
        this.trip = trip;
        this.listener = listener;
        this.activity = activity;
        this.key = key;
    }
}
