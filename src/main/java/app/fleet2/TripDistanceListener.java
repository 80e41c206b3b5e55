/*
 * Works out how much distance is left under a limit from a batch of loaded trips. It caches the
 * result and the current time on the trip service, then posts the value to the report callback's
 * fragment on its UI thread.
 */
package app.fleet2;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

import app.ui.ScoreFragment.ReportCallback;
import app.ui.ScoreReportRunnable;

public final class TripDistanceListener implements TripService.TripsCallback {
    public final TripService stats;
    public final ReportCallback listener;

    public TripDistanceListener(TripService statisticsService, ReportCallback callback) {
        this.stats = statisticsService;
        this.listener = callback;
    }

    // override from: TripService.TripsResultListener
    @Override
    public final void onTripsLoaded(ArrayList<BWTrip> trips) {

        double totalDistance = 0;

        for (BWTrip trip : trips) {
            totalDistance += trip.getDistanceMeters();
        }

        double limit = TripService.distanceLimit();
        // The remaining distance is the limit minus the summed trip distances, floored at zero.
        // With a limit of 1000, trips totaling 250 give 750 and a total of 1200 gives 0.
        double remainingDistance = totalDistance >= limit ? 0.0d : (limit - totalDistance);
        this.stats.lastDistance = remainingDistance;
        this.stats.lastSyncTime = System.currentTimeMillis();

        if (this.listener != null) {
            double limit2 = this.stats.lastDistance;
            this.listener.fragment.runOnUiThread(new ScoreReportRunnable(this.listener, limit2));
        }
    }
}
