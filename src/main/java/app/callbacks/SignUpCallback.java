/*
 * Handles a sign-up response for SignUpOrLoginActivity in the same way as RegisterCallback.
 * Success sets up the returned workspace and then queues the move to the launcher; failure queues
 * an error dialog showing the error's string form.
 */
package app.callbacks;

import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.datamodel.MTRegisterResponse;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class SignUpCallback implements AuthResultHandler<MTRegisterResponse> {

    public final SignUpOrLoginActivity activity;

    public SignUpCallback(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MTRegisterResponse result) {
        // initWorkspace runs on the callback's own thread before navigation is queued.
        activity.getRouteService().initWorkspace(result.getWorkspace());
        activity.runOnUiThreadIfCreated(new ProceedToLauncherRunnable(activity));
    }

    @Override
    public void onFailure(ServiceError error) {
        activity.runOnUiThreadIfCreated(
                new ShowErrorRunnable(activity, error.toString()));
    }
}
