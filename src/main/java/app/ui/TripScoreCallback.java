/*
 * Holder that pairs a trip with its list adapter and view holder; ScoreUpdater reads it to store a
 * drive score and refresh that row.
 */
package app.ui;

import com.talvolia.datamodel.BWTrip;

import app.fleet2.TripService;

public final class TripScoreCallback
implements TripService.ListenerMarker {
    public final TripListAdapter owner;
    public final BWTrip trip;
    public final TripListAdapter.TripViewHolder viewHolder;

    public TripScoreCallback(TripListAdapter tripListAdapter, BWTrip bWTrip, TripListAdapter.TripViewHolder tripViewHolder) {
        this.owner = tripListAdapter;
        this.trip = bWTrip;
        this.viewHolder = tripViewHolder;
    }
}
