/*
 * Completes a last-name save. On success, the value in key is written to the organization
 * service's settings through setLastName before the callback is notified. On failure, only the
 * message is forwarded and no settings are touched.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class SaveCompletionListener2 implements CompletionListener {
    public final OrganizationService organizationService;
    /**
     * Holds the value passed to setLastName; it is applied only from OnSuccess.
     */
    public final String key;
    public final OrganizationService.SimpleResultCallback callback;

    public SaveCompletionListener2(OrganizationService organizationService, String entryKey, OrganizationService.SimpleResultCallback resultCallback) {
        this.organizationService = organizationService;
        this.key = entryKey;
        this.callback = resultCallback;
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
        // The last name is stored in the account settings before the callback runs, so a caller reacting to
        // success already sees the change.
        this.organizationService.settings.setLastName(this.key);
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }
}
