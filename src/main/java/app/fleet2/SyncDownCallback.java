/*
 * Callback for the vehicle step of the sync. On success it logs and requests all drives from the
 * epoch to now through ActivityManager. The drives go to a TripsQueryHandler bound to the owner's
 * locationStore, with a SyncDownTripListener carrying the original callback. On error it logs and
 * forwards the message.
 */
package app.fleet2;


import com.mivaren.context.ActivityManager;
import com.mivaren.context.Diag;

import java.util.Date;

/** Continues the sync down with the drives once the vehicles are synced */
public final class SyncDownCallback implements TtVehicleRepository.ErrorSuccessCallback {
    public final FleetState.Callback callback;
    public final FleetState owner;

    public SyncDownCallback(FleetState owner, FleetState.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Diag.i("SyncDownService", "runSyncDownVehicle OK");
        TripService tripService = owner.locationStore;
        // The local name shadows the field; this.callback is the caller's callback being carried
        // on.
        SyncDownTripListener callback = new SyncDownTripListener(owner, this.callback);
        ActivityManager.GetDrives(new Date(0L), new Date(), 30, new TripsQueryHandler(tripService, callback));
    }

    @Override
    public void onError(String error) {
        Diag.e("SyncDownService", "runSyncDownVehicle KO:" + error);
        FleetState.Callback cb = callback;
        if (cb != null) cb.onError(error);
    }
}
