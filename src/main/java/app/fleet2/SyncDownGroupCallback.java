/*
 * One link of the sync-down chain: after the group step succeeds, it starts the schedule overrides
 * query with a SyncDownScheduleListener carrying the same FleetState and final callback forward.
 * On failure the chain stops here, and the message reaches the callback, cast to
 * DriveSyncCallback.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

public final class SyncDownGroupCallback implements OrganizationService.SimpleResultCallback {
    public final FleetState syncService;
    public final FleetState.Callback callback;

    public SyncDownGroupCallback(FleetState syncService, FleetState.Callback callback) {
        this.syncService = syncService;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMessage) {
        Diag.e("SyncDownService", "runSyncDownGroup KO: " + errorMessage);
        FleetState.Callback safeCallback = this.callback;
        if (safeCallback != null) {
            ((DriveSyncCallback) safeCallback).onError(errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        Diag.i("SyncDownService", "runSyncDownGroup OK");
        OrganizationService organizationService = this.syncService.service;
        SyncDownScheduleListener onResultCallback = new SyncDownScheduleListener(this.syncService, this.callback);
        FleetManager.GetScheduleOverrides(new ScheduleOverridesHandler(organizationService, onResultCallback));
    }
}
