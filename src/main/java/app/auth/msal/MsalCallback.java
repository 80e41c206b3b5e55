package app.auth.msal;

import app.tasks.DispatchTask;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

/**
 * Success moves to the worker thread. Error and cancellation go to the main thread. Both handlers
 * must exist before MSAL calls back.
 */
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
        MsalAuthenticationManager.mainHandler.post(new androidx.activity.b_2(19, this));
    }

}
