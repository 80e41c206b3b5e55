/*
 * Task that writes the given trip into the owner's trip store through saveTrip, with no callback
 * or result.
 */
package app.fleet2;

import app.util.TaskExecutor;
import com.talvolia.datamodel.BWTrip;

public final class TripSaveTask implements TaskExecutor.Task {
    public final BWTrip trip;
    public final TripService owner;

    public TripSaveTask(TripService owner, BWTrip trip) {
        this.owner = owner;
        this.trip = trip;
    }

    @Override
    public void execute() {
        owner.tripStore.saveTrip(trip);
    }
}
