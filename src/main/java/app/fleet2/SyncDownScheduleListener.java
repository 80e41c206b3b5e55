/*
 * Continues the sync-down chain after the schedule step. When scores can be shown it fetches the
 * score report and leaves the finish to SyncDownScoreListener. Otherwise it clears the
 * keyNeedSyncDown preference and reports success. Failure passes the message on and leaves the
 * flag set, so a sync down is still marked as needed.
 */
package app.fleet2;

import app.storage.KeyValueStore;
import com.mivaren.context.Diag;

public final class SyncDownScheduleListener implements OrganizationService.SimpleResultCallback {
    public final FleetState syncService;
    public final FleetState.Callback callback;

    public SyncDownScheduleListener(FleetState fleetState, FleetState.Callback callback2) {
        this.syncService = fleetState;
        this.callback = callback2;
    }

    @Override
    public final void onSuccess() {
        Diag.i("SyncDownService", "runSyncDownSchedule OK");
        FleetState fleetState = this.syncService;
        // When scores are shown the score is synced down too, and SyncDownScoreListener is left to
        // clear the flag and report.
        if (fleetState.scheduleStore.canShowScores()) {
            fleetState.eventStore.fetchScoreReport(new SyncDownScoreListener(fleetState, this.callback));
            return;
        }
        ((KeyValueStore) fleetState.prefs).preferences.edit().putBoolean("keyNeedSyncDown", false).apply();
        // The flag was cleared just above with apply, which writes asynchronously, so the callback
        // may run before the write reaches storage.
        FleetState.Callback callback2 = this.callback;
        if (callback2 != null) {
            ((DriveSyncCallback) callback2).callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(String str) {
        Diag.e("SyncDownService", "runSyncDownSchedule KO: " + str);
        FleetState.Callback callback2 = this.callback;
        if (callback2 != null) {
            ((DriveSyncCallback) callback2).onError(str);
        }
    }
}
