/*
 * Query handler for a trip's drive score. It takes the first score from the result list, stores it
 * on the locally held trip, and saves that trip through the owner's trip store. It then posts a
 * ScoreUpdater to the UI thread of the activity reached through the callback. A failure posts the
 * same updater with a null score, so the UI is told either way.
 */
package app.fleet2;

import app.callbacks.BaseActivity;
import app.ui.ScoreUpdater;
import app.ui.TripScoreCallback;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.DriveScore;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.UUID;

public final class DriveScoreHandler implements QueryHandler {
    public final UUID tripId;
    public final TripService.ListenerMarker callback;
    public final TripService owner;

    public DriveScoreHandler(TripService m, UUID sub, TripScoreCallback trip) {
        this.owner = m;
        this.tripId = sub;
        this.callback = trip;
    }

    @Override
    public final void OnFail(int code, String reason) {
        if (this.callback != null) {
            // The constructor only accepts a TripScoreCallback, so this cast from the marker-typed
            // field holds.
            final TripScoreCallback tripScoreCallback = (TripScoreCallback) this.callback;
            BaseActivity activity = tripScoreCallback.owner.activityRef.get();

            if (activity != null) {
                // A null score signals that no result is available. Nothing is posted if the
                // activity reference has been cleared.
                activity.runOnUiThreadIfCreated(new ScoreUpdater(tripScoreCallback, (DriveScore) null));
            }
        }
    }

    @Override
    public final void Result(Object result) {
        final ArrayList<?> scores = (ArrayList<?>) result;
        DriveScore driveScore = null;

        // Only the first entry is used. A null or empty list leaves the score null.
        if (scores != null && scores.size() > 0) {
            driveScore = (DriveScore) scores.get(0);
        }


        BWTrip trip = this.owner.tripStore.getTrip(this.tripId);

        // The trip is saved only when there is both a score and a trip stored under this id. The
        // UI update below still runs, possibly with a null score.
        if (driveScore != null && trip != null) {
            trip.setScore(driveScore);
            DatabaseService store = this.owner.tripStore;
            store.saveTrip(trip);
        }

        if (this.callback != null) {
            final TripScoreCallback tripScoreCallback = (TripScoreCallback) this.callback;
            BaseActivity activity = tripScoreCallback.owner.activityRef.get();

            if (activity != null) {
                activity.runOnUiThreadIfCreated(new ScoreUpdater(tripScoreCallback, driveScore));
            }
        }
    }
}
