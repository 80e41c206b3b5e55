/*
 * The callback for the schedules query. On success it logs the count and hands this handler and
 * the list to a ScheduleSyncTask run through TaskExecutor.execute2. On failure it logs and reports
 * to the overrides handler's callback, if one is set.
 */
package app.fleet2;

import android.util.SparseArray;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import app.util.TaskExecutor;

import java.util.ArrayList;

public final class ScheduleQueryHandler implements QueryHandler {
    public final ScheduleOverridesHandler overridesHandler;
    public final SparseArray orgOverrides;

    public ScheduleQueryHandler(ScheduleOverridesHandler handler, SparseArray schedules) {
        super();
        this.overridesHandler = handler;
        this.orgOverrides = schedules;
    }

    @Override
    public final void OnFail(int code, String message) {
        Diag.e("OrganizationService", "GetSchedules KO:" + message);
        if (this.overridesHandler.callback != null) {
            // The failure text joins 13 and the server code with a dash; for example, code 500
            // gives "13-500".
            this.overridesHandler.callback.onFailure(((Object) 13)+"-"+code);
        }
    }

    // override from: QueryHandler
    @Override
    public final void Result(Object result) {
        ArrayList list = (ArrayList) result;
        Diag.i("OrganizationService", (new StringBuilder(
                "GetSchedules OK: ").append(list.size()).append(" schedules").toString()));
        TaskExecutor.execute2(new ScheduleSyncTask(this, list));
    }
}
