/*
 * Runnable that merges one trip into the trips fragment's adapter. A trip with a matching id
 * replaces the old entry at the same position; an unknown trip is added and the list is re-sorted
 * with the reversed comparator. It then notifies the adapter and posts an UpdateListRunnable to
 * the UI thread.
 */
package app.ui;

import com.talvolia.datamodel.BWTrip;

public final class TripListUpdater implements Runnable {
    public final TripsFragment adapter;
    public final BWTrip trip;

    public TripListUpdater(TripsFragment tripsFragment, BWTrip bWTrip) {
        this.adapter = tripsFragment;
        this.trip = bWTrip;
    }

    @Override
    public final void run() {
        if (this.trip == null || this.adapter.tripsAdapter == null) {
            return;
        }
        BWTrip bWTrip = null;
        int n = -1;
        int n2 = 0;
        // Linear search by id; null entries are skipped.
        while (n2 < this.adapter.tripsAdapter.getCount()) {
            bWTrip = this.adapter.tripsAdapter.getItem(n2);
            if (bWTrip != null && bWTrip.getId().equals(this.trip.getId())) {
                n = n2;
                break;
            }
            ++n2;
        }
        if (n < 0) {
            this.adapter.tripsAdapter.add(this.trip);
            this.adapter.tripsAdapter.sort(BWTrip.COMPARATOR_REVERSED);
        } else {
            // Replacing at the same index keeps the position: a match at index 2 is removed and
            // the new trip is inserted at 2.
            this.adapter.tripsAdapter.remove(bWTrip);
            this.adapter.tripsAdapter.insert(this.trip, n);
        }
        this.adapter.tripsAdapter.notifyDataSetChanged();
        this.adapter.runOnUiThread(new UpdateListRunnable(this.adapter, null));
    }
}
