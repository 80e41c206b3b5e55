/*
 * Engine callback for one schedule upload: it logs the outcome with the schedule's org id and
 * reports exactly one onSuccess or onFailure to the step listener, when there is one.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.talvolia.datamodel.BWSchedule;

/**
 * Callback from FleetManager.SetSchedule in the sync up. On success the schedule is stored again
 * as synced, then the step listener is told; a failed save counts as a failure.
 */
public final class ScheduleSyncListener implements CompletionListener {
    public final SyncUpService syncService;
    public final BWSchedule schedule;
    public final SyncUpService.SyncStepListener listener;

    public ScheduleSyncListener(SyncUpService syncService, BWSchedule schedule, SyncUpService.SyncStepListener listener) {
        this.syncService = syncService;
        this.schedule = schedule;
        this.listener = listener;
    }

    @Override
    public void OnFail(int errCode, String errMsg) {
        Diag.d("SyncUpService", "SetSchedule KO: " + schedule.getOrgId() + " -> " + errMsg);
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void OnSuccess() {
        Diag.i("SyncUpService", "SetSchedule OK: " + schedule.getOrgId());
        // Runs through writeTransaction, so it takes the write lock on the callback's thread;
        // SaveScheduleOp must return true for the row to be committed.
        boolean ok = DatabaseService.writeTransaction(new SaveScheduleOp(schedule, 1));
        // With a null listener the schedule is still saved; only the report is skipped.
        if (listener != null) {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
