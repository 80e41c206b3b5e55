/*
 * Last step of the sync-down chain once the score report is fetched. Success clears the
 * keyNeedSyncDown preference and tells the callback, while failure logs and passes the message on
 * with the flag left set. The report object itself is not read here.
 */
package app.fleet2;

import app.storage.KeyValueStore;
import com.talvolia.datamodel.BWScoreReport;
import com.mivaren.context.Diag;

public final class SyncDownScoreListener implements ScoreReportRepository.ScoreReportCallback {
    public final FleetState syncService;
    public final FleetState.Callback callback;

    public SyncDownScoreListener(FleetState fleetState, FleetState.Callback callback2) {
        this.syncService = fleetState;
        this.callback = callback2;
    }

    @Override
    public final void onReport(BWScoreReport bWScoreReport) {
        Diag.i("SyncDownService", "runSyncDownScore OK");
        ((KeyValueStore) this.syncService.prefs).preferences.edit().putBoolean("keyNeedSyncDown", false).apply();
        FleetState.Callback callback2 = this.callback;
        if (callback2 != null) {
            ((DriveSyncCallback) callback2).callback.onSuccess();
        }
    }

    @Override
    public final void onError(String str) {
        Diag.e("SyncDownService", "runSyncDownScore KO: " + str);
        FleetState.Callback callback2 = this.callback;
        if (callback2 != null) {
            ((DriveSyncCallback) callback2).onError(str);
        }
    }
}
