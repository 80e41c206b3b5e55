/*
 * Relays a CompletionListener outcome to a SimpleResultCallback, passing only the error message on
 * failure and leaving the error code behind. When the callback is null, neither outcome has any
 * effect.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class ForwardingCompletionListener implements CompletionListener {
    public final OrganizationService.SimpleResultCallback callback;

    public ForwardingCompletionListener(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onFailure(errorMessage);
        }
    }

    @Override
    public final void OnSuccess() {
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }
}
