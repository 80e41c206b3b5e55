/*
 * Bridges a completion result to a SimpleResultCallback: success calls onSuccess, and failure
 * calls onFailure with the error string while the numeric code is discarded.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class OrgCompletionCallback implements CompletionListener {
    public final OrganizationService.SimpleResultCallback callback;

    public OrgCompletionCallback(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess() {
        OrganizationService.SimpleResultCallback cb = callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }

    @Override
    public void OnFail(int nError, String strError) {
        // Nothing happens on either path when no callback was given.
        OrganizationService.SimpleResultCallback cb = callback;
        if (cb != null) {
            cb.onFailure(strError);
        }
    }
}
