/*
 * Receives the vehicle list from a vehicle query and hands it, together with the callback, to
 * VehicleResultTask on the task executor. On failure it logs the message and reports an error
 * string prefixed with 6.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import app.util.TaskExecutor;

import java.util.ArrayList;

public final class VehicleQueryHandler implements QueryHandler {
    public final TtVehicleRepository vehicleService;
    public final TtVehicleRepository.ErrorSuccessCallback callback;

    public VehicleQueryHandler(TtVehicleRepository ttVehicleRepository, TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback) {
        this.vehicleService = ttVehicleRepository;
        this.callback = errorSuccessCallback;
    }

    @Override
    public final void Result(Object obj) {
        TaskExecutor.execute2(new VehicleResultTask(this, (ArrayList) obj, this.callback, 1));
    }

    @Override
    public final void OnFail(int i, String str) {
        Diag.e("VehicleService", "QueryVehicles KO:" + str);
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            // The error string is 6, a dash, then the code, so code 401 gives "6-401". The message
            // is only logged.
            errorSuccessCallback.onError(String.valueOf(6) + "-" + String.valueOf(i));
        }
    }
}
