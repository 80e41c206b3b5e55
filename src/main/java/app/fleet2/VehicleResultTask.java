/*
 * Runs as a TaskExecutor task. One write transaction runs ClearVehiclesTask, then each element of
 * vehicles is mapped to a BWVehicle and saved in its own write transaction. The optional
 * callback's onSuccess runs last, directly inside execute().
 */
package app.fleet2;

import app.util.TaskExecutor;

import com.mivaren.context.Vehicle;
import com.talvolia.datamodel.BWVehicle;

import java.util.ArrayList;

/**
 * Stores the vehicles that QueryVehicles returned: the local vehicles are replaced by them, each
 * saved with the given synced flag, and success is reported after the loop.
 */
public final class VehicleResultTask implements TaskExecutor.Task {
    public final VehicleQueryHandler owner;
    /**
     * Raw list: every element must be a com.mivaren.context Vehicle, or the cast in execute()
     * throws ClassCastException, leaving earlier saves in place and skipping the callback.
     */
    public final ArrayList vehicles;
    public final TtVehicleRepository.ErrorSuccessCallback callback;
    public final int synced;

    public VehicleResultTask(VehicleQueryHandler owner, ArrayList vehicles, TtVehicleRepository.ErrorSuccessCallback callback, int synced) {
        this.owner = owner;
        this.vehicles = vehicles;
        this.callback = callback;
        this.synced = synced;
    }

    @Override
    public final void execute() {
        DatabaseService.writeTransaction(new ClearVehiclesTask());
        for (Object item : this.vehicles) {
            Vehicle vehicle = (Vehicle) item;
            DatabaseService.writeTransaction(new SaveVehicleTask(new BWVehicle(vehicle.Id(), vehicle.Label(),
                    vehicle.VehicleClassId(), vehicle.Active(), vehicle.Default(), this.synced), this.synced));
        }
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
