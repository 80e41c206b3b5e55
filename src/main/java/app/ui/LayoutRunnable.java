/*
 * Deferred task for a trip row that fits the row's map to the trip and then loads that map, both
 * sized from the holder's retryCount and sequence.
 */
package app.ui;

public final class LayoutRunnable implements Runnable {

    public final TripListAdapter owner;
    public final TripListAdapter.TripViewHolder state;

    public LayoutRunnable (TripListAdapter owner, TripListAdapter.TripViewHolder state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        TripListAdapter.TripViewHolder state = this.state;
        // a quarter of the smaller of the two sizes
        int height = (int) (Math.min(state.retryCount, state.sequence) * 0.25);
        // For example, retryCount 800 and sequence 402 give 100.5, which the int cast truncates to
        // a height of 100.
        TripListAdapter.fitMapToTrip(this.owner, state.mapController, state.retryCount, state.sequence, height, state.trip);
        TripListAdapter.loadMapForTrip(this.owner, state, height);
    }
}
