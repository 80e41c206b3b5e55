/*
 * Task that saves a dummy trip from BWTrip.createDummyTripSF into the owner's trip store, logs the
 * save, and then reports success to the optional TagCallback.
 */
package app.fleet2;

import app.util.TaskExecutor;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Diag;

public final class DummyTripSaveTask implements TaskExecutor.Task {
    public final TripService owner;

    public final TripService.TagCallback callback;

    public DummyTripSaveTask(TripService owner, TripService.TagCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void execute() {
        BWTrip trip = BWTrip.createDummyTripSF();
        owner.tripStore.saveTrip(trip);
        Diag.i("TripService", "Dummy Trip saved in DB ");
        TripService.TagCallback cb = callback;
        // Success is reported only after saveTrip returns.
        if (cb != null) cb.onSuccess();
    }
}
