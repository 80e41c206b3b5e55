/*
 * Finds one trip by id in a trips fragment's list adapter, removes it and redraws the list, then
 * shows the fragment's content state once the list is empty.
 */
package app.ui;

import com.talvolia.datamodel.BWTrip;

import java.util.UUID;

public final class RemoveTripRunnable implements Runnable {
    public final TripsFragment adapter;
    public final UUID tripId;

    public RemoveTripRunnable(TripsFragment adapter, UUID tripId) {
        this.adapter = adapter;
        this.tripId = tripId;
    }

    // Remove the trip and refresh the display
    @Override
    public void run() {
        UUID id = tripId;
        // A null id is ignored, and so is a fragment that has no adapter yet.
        if (id == null) {
            return;
        }

        TripsFragment adapter = this.adapter;
        if (adapter.tripsAdapter == null) {
            return;
        }

        // Find the trip
        BWTrip trip = null;
        // This is a linear scan. The trip is reset to null after each miss, so after the loop it
        // holds either the match or null.
        for (int ii = 0; (ii < adapter.tripsAdapter.getCount()); ii++) {
            trip = adapter.tripsAdapter.getItem(ii);

            // Found it
            if (trip != null && trip.getId().equals(id)) {
                break;
            }
            // Not found
            trip = null;
        }

        // Remove the trip if we found it
        if (trip != null) {
            adapter.tripsAdapter.remove(trip);
            adapter.tripsAdapter.notifyDataSetChanged();
            // When the last trip has been removed, ShowContentRunnable is posted to the UI thread.
            if (adapter.tripsAdapter.getCount() == 0) {
                adapter.runOnUiThread(new ShowContentRunnable(adapter));
            }
        }
    }
}
