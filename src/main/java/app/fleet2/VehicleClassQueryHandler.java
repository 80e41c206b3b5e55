/*
 * Receives the vehicle class query result and passes the list to a VehicleClassSaveTask on
 * TaskExecutor.execute2, which saves each class and then signals success. A failure is logged and
 * reported as a composed code.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

import app.util.TaskExecutor;

public final class VehicleClassQueryHandler implements QueryHandler {
    public final TtVehicleRepository service;
    public final TtVehicleRepository.ErrorSuccessCallback callback;

    public VehicleClassQueryHandler(TtVehicleRepository service, TtVehicleRepository.ErrorSuccessCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int errCode, String errMsg) {
        Diag.e("VehicleService", "QueryVehicleClasses KO:" + errMsg);
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            // A fixed 5 and the server code are joined with a dash, so 401 becomes "5-401".
            String errorCode = String.valueOf(5) + "-" + String.valueOf(errCode);
            errorSuccessCallback.onError(errorCode);
        }
    }

    @Override
    public final void Result(Object extra) {
        TaskExecutor.execute2(new VehicleClassSaveTask(this, (ArrayList) extra));
    }
}
