/*
 * Completes a first-name save. On success, the value in entryKey is written to the organization
 * service's settings and the callback is notified. On failure, only the error message is passed on
 * and the settings are left unchanged.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class SaveCompletionListener implements CompletionListener {
    public final OrganizationService organizationService;
    /**
     * Holds the value passed to setFirstName on success; it is never stored on failure.
     */
    public final String entryKey;
    public final OrganizationService.SimpleResultCallback callback;

    public SaveCompletionListener(OrganizationService organizationService, String key, OrganizationService.SimpleResultCallback resultCallback) {
        this.organizationService = organizationService;
        this.entryKey = key;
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
        // The first name is stored in the account settings before the callback runs, so a caller reacting to
        // success already sees it stored.
        this.organizationService.settings.setFirstName(this.entryKey);
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }
}
