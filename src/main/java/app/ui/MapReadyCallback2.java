/*
 * Runs once the Google map inside a trip card is ready: it stores the map and the map view's size
 * on the card's holder, then runs LayoutRunnable if the card still shows the same trip.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.talvolia.datamodel.BWTrip;

/**
 * Binds the live map embedded in a trip card once it is ready, then lays the trip out on it.
 */
public final class MapReadyCallback2 implements OnMapReadyCallback {
    public final TripListAdapter adapter;
    public final TouchInterceptMapFragment fragment;
    public final TripListAdapter.TripViewHolder holder;
    public final BWTrip trip;

    public MapReadyCallback2(TripListAdapter adapter, TouchInterceptMapFragment fragment, TripListAdapter.TripViewHolder holder, BWTrip trip) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.holder = holder;
        this.trip = trip;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        View mapView = fragment.getView();
        holder.mapController = googleMap;
        // The card keeps the map's width and height for the camera fit (see LayoutRunnable).
        if (mapView != null) {
            // Without a view, retryCount and sequence keep their earlier values.
            holder.retryCount = mapView.getWidth();
            holder.sequence = mapView.getHeight();
        }
        // A recycled card showing another trip is left to its own bind.
        if (holder.trip == trip) {
            // The check compares references, so a different trip object skips the layout even if
            // it holds equal data.
            new LayoutRunnable(adapter, holder).run();
        }
    }
}
