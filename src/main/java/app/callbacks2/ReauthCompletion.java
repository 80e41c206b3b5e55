/*
 * After a login refresh succeeds, starts authentication again with a no-op completion; failures
 * are dropped silently. AuthCapabilityListener uses it when a drive-logging account hits invalid
 * credentials.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;

public final class ReauthCompletion implements CompletionListener {
    public final BWApplication application;

    public ReauthCompletion(BWApplication bWApplication) {
        this.application = bWApplication;
    }

    @Override // com.mivaren.context.CompletionListener
    public final void OnFail(int code, String message) {
    }

    @Override // com.mivaren.context.CompletionListener
    public final void OnSuccess() {
        NoopCompletion noopCompletion = new NoopCompletion();
        this.application.authenticate(true, false, noopCompletion);
    }
}
