/*
 * Receives the outcome of a sign-up request and moves it to the SignUpFragment's UI thread: a
 * failure goes out as a DispatchTask carrying the ServiceError, a success as a TaskRunnable
 * carrying the register response.
 */
package app.ui;

import com.talvolia.datamodel.MTRegisterResponse;

import app.errors.ServiceError;
import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;
import app.util.AuthResultHandler;

public final class RegisterCallback implements AuthResultHandler
{


    public final SignUpFragment fragment;

    public RegisterCallback(SignUpFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ServiceError error)
    {
        fragment.runOnUiThread(
                new DispatchTask(
                        18,
                        this,
                        error)
        );
    }

    @Override
    public void onSuccess(Object data)
    {
        // The cast requires the success data to be an MTRegisterResponse; any other type throws
        // here, before anything is posted.
        MTRegisterResponse response = (MTRegisterResponse) data;
        fragment.runOnUiThread(
                new TaskRunnable(
                        22,
                        this,
                        response)
        );
    }
}
