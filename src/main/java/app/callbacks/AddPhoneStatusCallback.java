package app.callbacks;

import com.talvolia.activities.AddPhoneActivity;

import app.fleet2.OrganizationService;

/**
 * Result callback of an {@link AddPhoneActivity} request; both outcomes are posted to the
 * activity's UI thread.
 */
public final class AddPhoneStatusCallback implements OrganizationService.SimpleResultCallback {

    public final AddPhoneActivity activity;

    public AddPhoneStatusCallback(AddPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        // The integer selects the runnable's action and differs between failure (14) and success
        // (13). Both are posted through runOnUiThreadIfCreated.
        androidx.activity.b_2 runnable = new androidx.activity.b_2(14, this);
        activity.runOnUiThreadIfCreated(runnable);
    }

    @Override
    public void onSuccess() {
        androidx.activity.h_2 runnable = new androidx.activity.h_2(13, this);
        activity.runOnUiThreadIfCreated(runnable);
    }
}
