/*
 * Relays the interactive MSAL sign-in result. Success goes to the worker handler as DispatchTask
 * 21, so follow-up work runs off the main thread. An error goes to the main handler as
 * DispatchTask 22. Cancellation fails loginResponse on the main thread.
 */
package app.auth.msal;

import app.tasks.DispatchTask;

import com.microsoft.identity.client.IAuthenticationResult;
import app.errors.ServiceError;
import com.microsoft.identity.client.exception.MsalException;

public final class MsalCallback extends MsalAuthenticationManager.MsalCallbackBase {

    @Override
    public void onSuccess(IAuthenticationResult result) {
        MsalAuthenticationManager.workerHandler.post(new DispatchTask(21, this, result));
    }

    @Override
    public void onError(MsalException e) {
        MsalAuthenticationManager.mainHandler.post(new DispatchTask(22, this, e));
    }

    @Override
    public void onCancel() {
        // A cancelled sign-in is reported as a failure, like an MSAL error.
        MsalAuthenticationManager.mainHandler.post(() -> loginResponse.onFailure(new ServiceError(-1, "Sign-in cancelled")));
    }

}
