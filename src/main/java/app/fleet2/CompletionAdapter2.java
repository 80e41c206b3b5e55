/*
 * Adapts a completion listener to the optional simple result callback. Success is passed on
 * unchanged, while failure passes only the message and drops the numeric code. A null callback
 * turns both outcomes into no-ops.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class CompletionAdapter2 implements CompletionListener {
    public final OrganizationService.SimpleResultCallback listener;

    public CompletionAdapter2(OrganizationService.SimpleResultCallback listener2) {
        this.listener = listener2;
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
