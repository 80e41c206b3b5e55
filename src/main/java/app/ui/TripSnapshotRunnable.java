/*
 * UI-thread step that fits the adapter's map to one trip and waits for it to load. With no map,
 * the loading flag is cleared and the chain stops. Otherwise a MapReadyCallback holding this
 * runnable is set as the map-loaded callback.
 */
package app.ui;

import app.callbacks.BaseActivity;
import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.GoogleMap;

public final class TripSnapshotRunnable implements Runnable {
    public final TripDrawQueueTask outer;
    public final BWTrip trip;
    public final BaseActivity activity;
    public final TripListAdapter.TripBinding binding;

    public TripSnapshotRunnable(TripDrawQueueTask outer, BWTrip trip, BaseActivity activity, TripListAdapter.TripBinding binding) {
        this.outer = outer;
        this.trip = trip;
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public final void run() {
        TripListAdapter outerOwner = outer.owner;

        if (outerOwner.map == null) {
            outerOwner.loading.set(false);
            return;
        }

        // For example, selectedPosition 400 and scrollOffset 300 give min 300, times 0.25,
        // truncated to 75.
        int heightP = (int)(Math.min(outerOwner.selectedPosition, outerOwner.scrollOffset) * 0.25);

        TripListAdapter.fitMapToTrip(outerOwner, outerOwner.map, outerOwner.selectedPosition, outerOwner.scrollOffset, heightP, trip);
        GoogleMap map = outerOwner.map;
        MapReadyCallback mapReadyCallback = new MapReadyCallback(TripSnapshotRunnable.this);
        map.setOnMapLoadedCallback(mapReadyCallback);
    }
}
