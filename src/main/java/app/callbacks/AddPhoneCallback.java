/*
 * Receives the outcome of an organization-service request made from the add-phone screen and
 * reports it on that screen's UI thread. A failure clears the submitting flag and toasts the
 * message; a success finishes the activity.
 */
package app.callbacks;

import android.widget.Toast;

import com.talvolia.activities.AddPhoneActivity;

import app.fleet2.OrganizationService;

/**
 * Result callback of an {@link AddPhoneActivity} request; both outcomes are posted to the
 * activity's UI thread.
 */
public final class AddPhoneCallback implements OrganizationService.SimpleResultCallback {

    public final AddPhoneActivity activity;

    public AddPhoneCallback(AddPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        // The flag is reset inside the posted runnable, so it changes on the UI thread together
        // with the toast.
        Runnable runnable = () -> { activity.submitting = false; Toast.makeText(activity, message, Toast.LENGTH_LONG).show(); };
        activity.runOnUiThreadIfCreated(runnable);
    }

    @Override
    public void onSuccess() {
        Runnable runnable = activity::finish;
        activity.runOnUiThreadIfCreated(runnable);
    }
}
