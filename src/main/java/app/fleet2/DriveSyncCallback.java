/*
 * Forwards a failed sync-down step to the launch's ErrorSuccessCallback.
 */
package app.fleet2;

/**
 * End of the launch's sync down chain: a failed step reports through onError, and the last step
 * calls callback.onSuccess() itself.
 */
public final class DriveSyncCallback implements FleetState.Callback {
    public final TtVehicleRepository.ErrorSuccessCallback callback;

    public DriveSyncCallback(TtVehicleRepository.ErrorSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String message) {
        // The message is passed on unchanged, so the launch callback gets the failing step's own
        // text.
        callback.onError(message);
    }
}
