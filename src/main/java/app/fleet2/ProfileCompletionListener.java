/*
 * Relays a completion outcome to an optional SimpleResultCallback. Success maps to onSuccess, and
 * failure maps to onFailure with only the error text, so the numeric code is dropped.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

/** Forwards a completion result to the organization listener, if any. */
public final class ProfileCompletionListener implements CompletionListener {

    public final OrganizationService.SimpleResultCallback callback;

    public ProfileCompletionListener(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String error) {
        // With a null callback, both outcomes do nothing.
        if (this.callback != null) {
            this.callback.onFailure(error);
        }
    }

    @Override
    public final void OnSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
