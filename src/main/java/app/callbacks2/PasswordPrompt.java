/*
 * Listens for the outcome of one completion-listener call and turns it into an application step. A
 * failure raises an alert on the shared BWApplication. A success starts authenticate with a
 * NoopCompletion, so the result of that second call is ignored.
 */
package app.callbacks2;

import com.mivaren.context.CompletionListener;
import com.talvolia.common.BWApplication;

/**
 * Ends the sign-in retry of a UUID account: success authenticates again, as ReauthCompletion
 * does; failure raises the invalid-password alert, which asks the user for the password.
 */
public final class PasswordPrompt implements CompletionListener {
    public final BWApplication application;

    public PasswordPrompt(BWApplication bWApplication) {
        this.application = bWApplication;
    }

    @Override // com.mivaren.context.CompletionListener
    public final void OnFail(int code, String message) {
        this.application.raiseAlert(BWApplication.AlertType.PWD_INVALID);
    }

    @Override // com.mivaren.context.CompletionListener
    public final void OnSuccess() {
        this.application.authenticate(true, false, new NoopCompletion());
    }
}
