/*
 * Adapts the authentication helper's request callback to the app's result handler. A success
 * result is cast to a JSONObject and passed on unchanged. A failure's code and description are
 * wrapped in one ServiceError and reported as failure.
 */
package app.fleet2;

import com.mivaren.auth.AuthenticationHelpers;

import app.ui.PasswordResetCallback;
import app.util.AuthResultHandler;

import app.errors.ServiceError;

import org.json.JSONObject;

public final class AuthRequestCallback implements AuthenticationHelpers.RequestCallback {
    public final AuthResultHandler callback;

// Constructor
    public AuthRequestCallback(PasswordResetCallback callback) {
        this.callback = callback;
    }

// Handle successful authentication request
    @Override
    public final void onSuccess(Object result) {
        // The cast expects the helper to hand back a JSONObject; any other result type throws
        // ClassCastException before the handler is reached.
        JSONObject response = (JSONObject) result;
        this.callback.onSuccess(response);
    }

// Handle failure in authentication request
    @Override
    public final void onFail(int error, String description) {
        ServiceError serviceError = new ServiceError(error, description);
        this.callback.onFailure(serviceError);
    }
}
