/*
 * Bridges a completion listener to the optional simple result callback. Success is forwarded as
 * is, while failure forwards just the message string and discards the numeric code. When the
 * callback is null, nothing happens for either outcome.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class FragmentCompletionAdapter implements CompletionListener {
    public final OrganizationService.SimpleResultCallback listener;

    public FragmentCompletionAdapter(OrganizationService.SimpleResultCallback dateFieldSaveCallback) {
        this.listener = dateFieldSaveCallback;
    }

    @Override
    public final void OnSuccess() {
        OrganizationService.SimpleResultCallback listener2 = this.listener;
        if (listener2 != null) {
            listener2.onSuccess();
        }
    }

    @Override
    public final void OnFail(int i, String str) {
        OrganizationService.SimpleResultCallback listener2 = this.listener;
        if (listener2 != null) {
            listener2.onFailure(str);
        }
    }
}
