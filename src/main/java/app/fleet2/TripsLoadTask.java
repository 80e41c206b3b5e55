/*
 * Task that loads a user's trips from the database, marks those matching an active manual drive
 * for manual monitoring, and passes the list to the callback. The query result is used directly
 * when it is an ArrayList, copied when it is another List, and replaced by an empty list when it
 * is null.
 */
package app.fleet2;

import app.util.TaskExecutor;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Drive;

import java.util.ArrayList;
import java.util.List;

public final class TripsLoadTask implements TaskExecutor.Task {
    public final int userId;
    public final TripService owner;
    public final TripService.TripsCallback callback;

    public TripsLoadTask(TripService owner, int userId, TripService.TripsCallback callback) {
        this.owner = owner;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute() {
        DatabaseService database = owner.tripStore;
        List<BWTrip> bwtlist;
        bwtlist = (List<BWTrip>) DatabaseService.readTransaction(new TripQueryTask(database, userId));
        ArrayList<BWTrip> bwTrips = new ArrayList<>();
        if (bwtlist instanceof ArrayList) {
            bwTrips = (ArrayList<BWTrip>) bwtlist;
        } else if (bwtlist != null) {
            bwTrips.addAll(bwtlist);
        }
        ArrayList<Drive> advices = ActivityManager.ActiveManualDrives();

        if (advices != null) {
            /* Loop through the trips, search the active ones and flag as monitored */
            for (Drive advice : advices) {
                // Each drive flags at most one trip, the first with the same id; trips with no
                // matching drive keep their current flag.
                for (BWTrip trip : bwTrips) {
                    if (trip.getId().equals(advice.Id())) {
                        trip.setManualMonitoring(true);
                        break;
                    }
                }
            }
        }
        /* Inform the result */
        callback.onTripsLoaded(bwTrips);
    }
}
