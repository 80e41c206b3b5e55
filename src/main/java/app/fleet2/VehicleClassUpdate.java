/*
 * Loads the active vehicle, saves the new class locally with flag 0, then asks FleetManager to
 * make that vehicle current. On success it saves again with flag 1. On failure it puts the old
 * class back, saves with flag 0 and passes the failure details to the callback.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicle;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import app.util.TaskExecutor;

/**
 * Task that changes the vehicle class of the active vehicle and sends it to the fleet service.
 */
public final class VehicleClassUpdate implements TaskExecutor.Task {

    public final String classId;
    public final TtVehicleRepository.ErrorSuccessCallback callback;
    public final TtVehicleRepository vehicleService;

    public VehicleClassUpdate(final TtVehicleRepository s, final TtVehicleRepository.ErrorSuccessCallback c, final String id) {
        this.vehicleService = s;
        this.callback = c;
        this.classId = id;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void execute() {
        final BWVehicle v = (BWVehicle) DatabaseService.readTransaction(new VehicleLoader());

        // With no active vehicle, nothing is saved or sent and the callback gets the fixed
        // message; a null callback means nothing is reported at all.
        if (v == null) {
            final TtVehicleRepository.ErrorSuccessCallback cb = this.callback;
            if (cb != null) {
                cb.onError("No active vehicle");
            }
            return;
        }

        final String oldId = v.getVehicleClassId();
        final String newId = this.classId;
        v.setVehicleClassId(newId);

        // The save happens before the remote call, so the store holds the new class while the
        // request is pending; only the failure path undoes it.
        DatabaseService.writeTransaction(new SaveVehicleTask(v, 0));

        Diag.d("VehicleService", "SetCurrVehicle... " + newId);
        FleetManager.SetCurrVehicle(v.vehicle(),
            new CompletionListener()
            {
                @Override
                public void OnSuccess() {
                    Diag.d("VehicleService", "SetCurrVehicle OK " + VehicleClassUpdate.this.classId);
                    // The same object v is saved again, this time with flag 1, once the service
                    // has accepted it.
                    DatabaseService.writeTransaction(new SaveVehicleTask(v, 1));

                    final TtVehicleRepository.ErrorSuccessCallback cb = VehicleClassUpdate.this.callback;
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }

                @Override
                public void OnFail(final int errorCode, final String details) {
                    // Only the code is logged; the details go to the callback below.
                    Diag.e("VehicleService", "SetCurrVehicle KO -" + String.valueOf(errorCode));
                    // restore the previous class
                    v.setVehicleClassId(oldId);
                    DatabaseService.writeTransaction(new SaveVehicleTask(v, 0));

                    final TtVehicleRepository.ErrorSuccessCallback cb = VehicleClassUpdate.this.callback;
                    if (cb != null) {
                        cb.onError(details);
                    }
                }
            }
        );
    }
}
