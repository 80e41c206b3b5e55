/*
 * Handles the result of a login attempt for SignUpOrLoginActivity. Success moves on to the
 * launcher. A 400 status starts a registration with the same identifier. Any other error is shown
 * in a message dialog.
 */
package app.callbacks;

import com.talvolia.activities.SignUpOrLoginActivity;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class LoginCallback implements AuthResultHandler<Object> {

    public final SignUpOrLoginActivity activity;
    public final String identifier;

    public LoginCallback(SignUpOrLoginActivity activity, String identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    @Override
    public void onSuccess(Object result) {
        activity.runOnUiThreadIfCreated(new ProceedToLauncherRunnable(activity));
    }

    @Override
    public void onFailure(ServiceError error) {
        SignUpOrLoginActivity act = activity;
        if (error.statusCode == 400) {
            // identifier fills two adjacent slots of registerUser. The call is made straight from
            // this callback, not through runOnUiThreadIfCreated, and its result goes to
            // RegisterCallback.
            act.getRouteService().registerUser(act.getApplicationContext(),
                    null, null, null, null, identifier, identifier, false,
                    new RegisterCallback(act));
        } else {
            act.runOnUiThreadIfCreated(new ShowErrorRunnable(act, error.toString()));
        }
    }
}
