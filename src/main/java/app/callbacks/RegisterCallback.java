/*
 * Completes the registration that LoginCallback starts after a 400 login failure. Success sets up
 * the returned workspace and moves on to the launcher; failure shows the error text in a dialog.
 */
package app.callbacks;

import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.datamodel.MTRegisterResponse;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class RegisterCallback implements AuthResultHandler<MTRegisterResponse> {

    public final SignUpOrLoginActivity activity;

    public RegisterCallback(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MTRegisterResponse result) {
        // The workspace is set up before the move to the launcher is queued.
        activity.getRouteService().initWorkspace(result.getWorkspace());
        activity.runOnUiThreadIfCreated(new ProceedToLauncherRunnable(activity));
    }

    @Override
    public void onFailure(ServiceError error) {
        activity.runOnUiThreadIfCreated(
                new ShowErrorRunnable(activity, error.toString()));
    }
}
