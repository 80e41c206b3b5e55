/*
 * Handles the outcome of a remote vehicle request. On success it saves the vehicle to the local
 * database and then tells the optional callback. On failure it sends the callback an error string
 * built from a fixed prefix and the failure code.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicle;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

public final class AddOnDutyVehicleListener implements CompletionListener {
    public final TtVehicleRepository vehicleService;
    public final BWVehicle vehicle;
    public final TtVehicleRepository.ErrorSuccessCallback callback;

    public AddOnDutyVehicleListener(TtVehicleRepository ttVehicleRepository, BWVehicle bWVehicle, ForwardingVehicleCallback forwardingVehicleCallback) {
        this.vehicleService = ttVehicleRepository;
        this.vehicle = bWVehicle;
        this.callback = forwardingVehicleCallback;
    }

    @Override
    public final void OnSuccess() {
        Diag.d("VehicleService", "addOnDutyVehicle OK");
        DatabaseService appDatabase = this.vehicleService.database;
        // The database write is started before the callback is told, so a callback that reads the
        // vehicle back comes after the write has been submitted.
        DatabaseService.writeTransaction(new SaveVehicleTask(this.vehicle, 1));
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            errorSuccessCallback.onSuccess();
        }
    }

    @Override
    public final void OnFail(int i, String str) {
        Diag.e("VehicleService", "addOnDutyVehicle KO");
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            // The error string is 7, a dash, then the failure code, so code 404 gives "7-404". The
            // message str is only dropped, not logged.
            errorSuccessCallback.onError(String.valueOf(7) + "-" + String.valueOf(i));
        }
    }
}
