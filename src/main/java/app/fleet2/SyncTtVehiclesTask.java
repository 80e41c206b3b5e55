package app.fleet2;

import com.mivaren.context.Diag;

/**
 * Runs once every TT vehicle has reported its result: logs the count,
 * marks the result as failed unless all vehicles were synced, then
 * continues with {@link SyncUpService#runSyncSchedules}.
 */
public final class SyncTtVehiclesTask extends SyncUpService.ScheduleSyncCallback {

    public final SyncUpService syncService;
    public final SyncUpService.SyncUpCallback result;

    public SyncTtVehiclesTask(SyncUpService syncService, int ttCount,
                              SyncUpService.SyncUpCallback result) {
        super(ttCount);
        this.syncService = syncService;
        this.result = result;
    }

    @Override
    public void onComplete() {
        Diag.i("SyncUpService", "runSyncTTVehicles: "
                + syncedCount + " vehicles synced");

        if (result != null) {
            // This is an AND-assign, so a false success stays false. It also turns false unless
            // every vehicle synced; for example, 3 synced of 4 clears it.
            result.success &= (syncedCount == total);
        }

        // The schedule sync always follows, even after a partial failure or with a null result.
        syncService.runSyncSchedules(result);
    }
}
