/*
 * Bridges a CompletionListener to an OrganizationService.SimpleResultCallback. On failure it
 * passes only the error message and drops the error code, and on success it calls onSuccess;
 * nothing happens when the callback is null.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

/**
 * Adapts the SDK's CompletionListener to the app's SimpleResultCallback.
 */
public final class CompletionAdapter implements CompletionListener {

    public final OrganizationService.SimpleResultCallback callback;

    public CompletionAdapter(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFail(int error, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    @Override
    public void OnSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
