/*
 * Wraps one ErrorSuccessCallback in another that passes onError, with the same message string, and
 * onSuccess straight through. Both calls are absorbed when the wrapped callback is null, so
 * callers can hand it a null target without checking.
 */
package app.fleet2;

public final class ForwardingVehicleCallback implements TtVehicleRepository.ErrorSuccessCallback {
    public final TtVehicleRepository.ErrorSuccessCallback callback;

    public ForwardingVehicleCallback(TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback) {
        this.callback = errorSuccessCallback;
    }

    @Override
    public final void onError(String errorMessage) {
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            errorSuccessCallback.onError(errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        TtVehicleRepository.ErrorSuccessCallback errorSuccessCallback = this.callback;
        if (errorSuccessCallback != null) {
            errorSuccessCallback.onSuccess();
        }
    }
}
