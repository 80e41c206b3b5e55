/*
 * Handles the confirming button of several dialogs: kind chooses the action and target holds the
 * object it acts on. Kind 0 deletes the address shown in AddAddressActivity, kind 1 deletes the
 * phone in AddPhoneActivity, and kind 2 deletes the account from LegalActivity. Kind and target
 * must be paired correctly, since each branch casts target to its own type.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.LegalActivity;
import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.common.EngineStartListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;

import app.fleet2.ForwardingCompletionListener;
import app.fleet2.OrganizationService;
import app.util.DialogUtils;

import java.lang.ref.WeakReference;

public final class ConfirmActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public ConfirmActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                AddAddressActivity activity = (AddAddressActivity) target;
                // Both guards end the click silently when the activity has no application context
                // or token store, so nothing is sent and submitting stays unchanged.
                if (activity.getApplicationContext() == null) {
                    return;
                }
                if (activity.getTokenStore() == null) {
                    return;
                }
                // submitting is raised before the request goes out. AddAddressRetryCallback lowers
                // it again on failure, while success finishes the activity instead.
                activity.submitting = true;
                activity.deleteButton.refreshLater();
                int id = activity.address.getId();
                AddAddressRetryCallback callback = new AddAddressRetryCallback(activity);
                FleetManager.DeleteMyIdentityAddress(id, new ForwardingCompletionListener(callback));
                break;
            }
            case 1: {
                // Same guards and flag as kind 0, but the delete goes through OrganizationService
                // and its result goes to AddPhoneStatusCallback.
                AddPhoneActivity activity = (AddPhoneActivity) target;
                if (activity.getApplicationContext() == null) {
                    return;
                }
                if (activity.getTokenStore() == null) {
                    return;
                }
                activity.submitting = true;
                activity.deleteButton.refreshLater();
                OrganizationService.deletePhone(activity.originalPhone, new AddPhoneStatusCallback(activity));
                break;
            }
            case 2: {
                LegalActivity activity = (LegalActivity) target;
                androidx.appcompat.app.AlertDialog progressDialog =
                        DialogUtils.createProgressDialog(activity, 0);
                // The progress dialog, the activity and a weak reference to it are all given to
                // LegalCompletionListener, which receives the outcome of the delete.
                WeakReference<LegalActivity> weakActivity = new WeakReference<>(activity);
                BWApplication application = activity.getBWApplication();
                LegalCompletionListener listener =
                        new LegalCompletionListener(activity, progressDialog, weakActivity);
                Diag.d("BWApplication", "DeleteAccount");
                // While the engine is already starting, no delete is attempted; the listener gets
                // an immediate failure with code 0 and the text "Already starting".
                if (application.engineStarting) {
                    listener.OnFail(0, "Already starting");
                } else {
                    Engine.DeleteAccount(application.getApplicationContext(),
                            new EngineStartListener(application, listener));
                }
                break;
            }
            // Any other kind expects a VehicleClassActivity.ClassChangeCallback and goes back from its
            // activity.
            default:
                ((VehicleClassActivity.ClassChangeCallback) target).activity.onBackPressed();
        }
    }
}
