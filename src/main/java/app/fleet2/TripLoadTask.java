/*
 * Task that loads one trip by id and returns it in a list to the TripsCallback. A trip found in
 * the local store is marked for manual monitoring when an active manual drive has the same id.
 * Otherwise the drive is fetched from ActivityManager and converted. Each path ends by calling the
 * callback once, with an empty list when the drive is missing or the fetch fails.
 */
package app.fleet2;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Drive;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.UUID;

import app.util.TaskExecutor;

public final class TripLoadTask implements TaskExecutor.Task {
    public final UUID tripId;
    public final TripService owner;
    public final TripService.TripsCallback callback;

    public TripLoadTask(TripService owner, UUID tripId, TripService.TripsCallback callback) {
        this.owner = owner;
        this.tripId = tripId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The list is final so the anonymous handler below can add to it.
        final ArrayList<BWTrip> trips = new ArrayList<>();
        BWTrip bwTrip;
        bwTrip = owner.tripStore.getTrip(tripId);
        if( bwTrip != null ) {
            // Check if the new trip is really a Manual mode trip
            ArrayList<Drive> ListOfManual = ActivityManager.ActiveManualDrives();
            /* Loop through the trips, search the active ones and flag as monitored */
            if (ListOfManual != null) {
                for (Drive advice : ListOfManual) {
                    // The search stops at the first matching drive; with no active manual drives,
                    // the trip stays unflagged.
                    if (bwTrip.getId().equals(advice.Id())) {
                        bwTrip.setManualMonitoring(true);
                        break;
                    }
                }
            }
            trips.add(bwTrip);
            callback.onTripsLoaded(trips);
        } else {
            /* Get drive on Mivaren */
            ActivityManager.GetDrive(tripId, new QueryHandler() {
                @Override
                public void Result(Object result) {
                    Drive trip = (Drive) result;
                    // A null drive leaves the list empty.
                    if (trip != null) {
                        trips.add(new BWTrip(trip));
                    }
                    callback.onTripsLoaded(trips);
                }

                @Override
                public void OnFail(int nError, String strError) {
                    /* Inform the result */
                    callback.onTripsLoaded(trips);
                }
            });
        }
    }
}
