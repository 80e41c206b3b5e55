package app.fleet2;

import app.util.TaskExecutor;

import com.talvolia.workers.SyncTripCallback;
import com.mivaren.context.Diag;

public final class TripRemovalTask implements TaskExecutor.Task {
    public final TripService outer;
    public final TripService.SyncCallback callback;

// Constructor
    public TripRemovalTask(TripService owner, SyncTripCallback callback2) {
        outer = owner;
        callback = callback2;
    }

// Execute removal process
    @Override
    public final void execute() {
        // Success is reported whenever the removal call returns; the callback is optional.
        DatabaseService.execute(new RemoveOldTripsOp());
        Diag.i("TripService", "removeOldTrips");
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
