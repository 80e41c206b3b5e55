/*
 * Stores each vehicle class from the query result in its own write transaction, converting it to
 * BWVehicleClass first, then calls the owner's callback with onSuccess. Success is reported
 * regardless of what the transactions return, and an empty list goes straight to onSuccess.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicleClass;
import com.mivaren.context.VehicleClass;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.TaskExecutor;

public final class VehicleClassSaveTask implements TaskExecutor.Task {
    public final VehicleClassQueryHandler owner;
    public final ArrayList vehicleClasses;

    public VehicleClassSaveTask(VehicleClassQueryHandler owner, ArrayList vehicleClasses) {
        this.owner = owner;
        this.vehicleClasses = vehicleClasses;
    }

    @Override
    public final void execute() {
        Iterator it = this.vehicleClasses.iterator();
        while (it.hasNext()) {
            this.owner.service.database.writeTransaction(new VehicleClassSaver(new BWVehicleClass((VehicleClass) it.next())));
        }
        TtVehicleRepository.ErrorSuccessCallback safeCallback = this.owner.callback;
        if (safeCallback != null) {
            safeCallback.onSuccess();
        }
    }
}
