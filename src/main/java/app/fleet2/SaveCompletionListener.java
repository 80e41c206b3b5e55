package app.fleet2;

import com.mivaren.context.CompletionListener;

import app.ui.EntrySaveAction$ResultCallback;

/**
 * Completion listener for saving an entry. The callback may be null. On failure only the message
 * is forwarded and the numeric code is dropped.
 */
public final class SaveCompletionListener implements CompletionListener {
    public final OrganizationService organizationService;
    public final String entryKey;
    public final OrganizationService.SimpleResultCallback callback;

    public SaveCompletionListener(OrganizationService organizationService, String key, EntrySaveAction$ResultCallback resultCallback) {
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
        // The key is saved to local storage before the callback runs, so a caller reacting to
        // success already sees it stored.
        this.organizationService.localStorage.saveEntry(this.entryKey);
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }
}
