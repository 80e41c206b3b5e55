/*
 * Runs a trip-pruning write transaction on the database, logs it, and then reports success to the
 * optional callback; no failure path reaches the callback.
 */
package app.fleet2;

import app.util.TaskExecutor;

import com.mivaren.context.Diag;

public final class TripRemovalTask implements TaskExecutor.Task {
    public final TripService outer;
    public final TripService.TagCallback callback;

// Constructor
    public TripRemovalTask(TripService owner, TripService.TagCallback callback2) {
        outer = owner;
        callback = callback2;
    }

// Execute removal process
    @Override
    public final void execute() {
        // The transaction is issued before the callback, so the caller hears back only after
        // writeTransaction returns.
        DatabaseService.writeTransaction(new TripPruneTask());
        Diag.i("TripService", "removeOldTrips");
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
