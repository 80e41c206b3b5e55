/*
 * Chains the engine requests for app launch and reports once, through LaunchCallback.onComplete or
 * onError. The path is an optional sync down, then the client config, then the identity fields,
 * and each step starts only after the previous one has succeeded. The undone job count runs beside
 * this chain and never holds up the callback. The service fields must be set before
 * fetchDataForLaunch is called.
 */
package app.fleet2;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;

/**
 * Fetches what the launch needs through the engine before the launcher picks its first screen.
 */
public final class LaunchDataFetcher implements LaunchAware {

    public interface LaunchCallback {
        void onComplete();
        void onError(String desc);
    }

    public DatabaseService database;
    public TtVehicleRepository vehicleService;
    public FleetState reportService;
    public SigninService dataCollector;
    public JobListManager jobService;

    /**
     * When keyNeedSyncDown is set (new database or signed-out user) the full sync down runs first:
     * vehicles, drives, organizations, groups, schedules and the score. Then the client config and
     * the identity fields are fetched. The undone job count is refreshed alongside for the job
     * badge and the launcher's first tab. Any failure ends the chain in callback.onError.
     */
    public final void fetchDataForLaunch(final LaunchCallback callback) {
        // Fired first and not awaited: its result goes to JobUndoneUpdateHandler, not to callback.
        FleetManager.GetJobsUndoneCount(new JobUndoneUpdateHandler(jobService));
        // An absent flag counts as false, so the sync down is skipped unless the flag was set.
        if (!reportService.prefs.preferences.getBoolean("keyNeedSyncDown", false)) {
            fetchConfig(callback);
            return;
        }
        Diag.i("SyncDownService", "runSyncDown");
        // The handlers nest from the outside in: VehicleQueryHandler hands on to SyncDownCallback,
        // which ends in DriveSyncCallback. Only the innermost onSuccess moves on to fetchConfig.
        FleetManager.QueryVehicles(new VehicleQueryHandler(vehicleService, new SyncDownCallback(reportService,
                new DriveSyncCallback(new TtVehicleRepository.ErrorSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        fetchConfig(callback);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                }))));
    }

    /** The client config first, then the identity fields (IdentityFieldsCallback chains them). */
    public final void fetchConfig(final LaunchCallback callback) {
        // Adapts the AuthResultHandler outcome to LaunchCallback; the result value itself is
        // ignored.
        AuthResultHandler<Object> done = new AuthResultHandler<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onComplete();
            }

            @Override
            public void onFailure(ServiceError error) {
                callback.onError(error.getErrorMessage());
            }
        };
        // ClientConfigQueryHandler gets IdentityFieldsCallback as its continuation, which in turn
        // gets done, so the identity fields load only after the config.
        Engine.QueryClientConfigs(new ClientConfigQueryHandler(dataCollector, new IdentityFieldsCallback(dataCollector, done)));
    }
}
