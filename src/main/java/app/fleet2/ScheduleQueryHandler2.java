/*
 * Handles the expected-schedules query. On success it logs the count and passes the list to a
 * SuggestedSchedulesTask run through TaskExecutor.execute2, with this handler as owner. On failure
 * it logs and reports a composed code.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

import app.util.TaskExecutor;

public final class ScheduleQueryHandler2 implements QueryHandler {
    public final OrganizationService service;
    public final OrganizationService.SimpleResultCallback callback;

    public ScheduleQueryHandler2(OrganizationService service, OrganizationService.SimpleResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int errCode, String errMsg) {
        Diag.e("OrganizationService", "GetExpectedSchedules KO:" + errMsg);
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            int errNum = 13;
            // Joins a fixed 13 and the server code with a dash, so 500 becomes "13-500", whereas
            // the organization query uses a slash.
            String errorCode = String.valueOf(errNum) + "-" + String.valueOf(errCode);
            resultCallback.onFailure(errorCode);
        }
    }

    @Override
    public final void Result(Object extra) {
        ArrayList schedules = (ArrayList) extra;
        Diag.i("OrganizationService", "GetExpectedSchedules OK: " + schedules.size() + " schedules");
        TaskExecutor.execute2(new SuggestedSchedulesTask(this, schedules));
    }
}
