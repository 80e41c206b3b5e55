/*
 * Completes one vehicle step of an upload sync. The remote add result arrives here, and only a
 * remote success leads to a local save through DatabaseService.writeTransaction. The step listener
 * gets onSuccess only when both the remote add and the local write succeed; a failure on either
 * side gives onFailure. A null step listener is allowed and simply receives nothing.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicle;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

/**
 * Callback from FleetManager.AddVehicle.
 *
 * On failure, reports directly to the {@link SyncUpService.SyncStepListener}.
 * On success, writes the vehicle to the local database, then reports success
 * or failure to the {@link SyncUpService.SyncStepListener}.
 */
public final class AddVehicleListener implements CompletionListener {
    public final SyncUpService syncService;
    public final BWVehicle vehicle;
    public final SyncUpService.SyncStepListener listener;

    public AddVehicleListener(SyncUpService syncService, BWVehicle vehicle,
                              SyncUpService.SyncStepListener listener) {
        this.syncService = syncService;
        this.vehicle = vehicle;
        this.listener = listener;
    }

    @Override
    public void OnFail(int errCode, String errMsg) {
        Diag.d("SyncUpService", "AddVehicle KO: " + vehicle.getId() + " -> " + errMsg);

        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void OnSuccess() {
        BWVehicle vehicle = this.vehicle;
        Diag.i("SyncUpService", "AddVehicle OK: " + vehicle.getId());

        // The vehicle is stored locally only after the server accepted it, so a remote failure
        // never leaves a local copy from this path.
        SaveVehicleTask saveTask = new SaveVehicleTask(vehicle, 1);
        boolean ok = DatabaseService.writeTransaction(saveTask);

        if (ok) {
            Diag.i("SyncUpService", "saveOrUpdateSyncedTTVehicle OK: " + vehicle.getId());

            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            Diag.d("SyncUpService", "saveOrUpdateSyncedTTVehicle KO: " + vehicle.getId());

            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
