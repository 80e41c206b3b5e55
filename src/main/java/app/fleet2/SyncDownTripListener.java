/*
 * Starts the organization step of the sync-down chain once the trip step reports success. It
 * passes the shared FleetState and final callback into a SyncDownOrgsCallback wrapped by an
 * OrgQueryHandler. A trip failure is logged and forwarded as a message to the callback, cast to
 * DriveSyncCallback, and the chain ends.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

public final class SyncDownTripListener implements TripService.TagCallback {
    public final FleetState syncService;
    public final FleetState.Callback callback;

    public SyncDownTripListener(FleetState syncService, FleetState.Callback callback) {
        this.syncService = syncService;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMessage) {
        Diag.e("SyncDownService", "runSyncDownTTTrip KO:" + errorMessage);
        FleetState.Callback safeCallback = this.callback;
        if (safeCallback != null) {
            ((DriveSyncCallback) safeCallback).onError(errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        Diag.i("SyncDownService", "runSyncDownTTTrip OK");
        OrganizationService organizationService = this.syncService.service;
        SyncDownOrgsCallback onResultCallback = new SyncDownOrgsCallback(this.syncService, this.callback);
        FleetManager.QueryOrgs(new OrgQueryHandler(organizationService, onResultCallback));
    }
}
