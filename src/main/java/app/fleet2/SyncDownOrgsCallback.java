/*
 * Continues the sync-down chain after organizations. Success logs and starts the group query with
 * a SyncDownGroupCallback holding the same state and final callback, so groups are fetched only
 * after organizations succeed. Failure logs and reports the message to the callback as a
 * DriveSyncCallback, and no later step runs.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

public final class SyncDownOrgsCallback implements OrganizationService.SimpleResultCallback {
    public final FleetState syncService;
    public final FleetState.Callback callback;

    public SyncDownOrgsCallback(FleetState syncService, FleetState.Callback callback) {
        this.syncService = syncService;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMessage) {
        Diag.e("SyncDownService", "runSyncDownOrgs KO: " + errorMessage);
        FleetState.Callback safeCallback = this.callback;
        if (safeCallback != null) {
            ((DriveSyncCallback) safeCallback).onError(errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        Diag.i("SyncDownService", "runSyncDownOrgs OK");
        OrganizationService organizationService = this.syncService.service;
        SyncDownGroupCallback onResultCallback = new SyncDownGroupCallback(this.syncService, this.callback);
        FleetManager.QueryGroups(new GroupQueryHandler(organizationService, onResultCallback));
    }
}
