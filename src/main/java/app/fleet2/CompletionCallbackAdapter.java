/*
 * Relays a CompletionListener outcome to an OrganizationService.SimpleResultCallback. OnFail
 * forwards its message string and discards the integer code, OnSuccess calls onSuccess, and a null
 * callback ignores both.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class CompletionCallbackAdapter implements CompletionListener {
    public final OrganizationService.SimpleResultCallback callback;

    public CompletionCallbackAdapter(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFail(int i, String str) {
        if (this.callback != null) {
            this.callback.onFailure(str);
        }
    }

    @Override
    public void OnSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
