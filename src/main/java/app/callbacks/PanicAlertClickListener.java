/*
 * Sends a panic alert from the status screen and shows its outcome. A click wraps a
 * PanicAlertCallback for this listener in a SendAlertListener and passes it to
 * FleetManager.SendAlert. The callback reaches the activity and the title text through its
 * clickListener field and posts a runnable to the activity's UI thread. Success shows a dialog
 * titled with the stored message and the alert-sent text; failure shows a fixed error dialog. Both
 * dialogs get empty button listeners.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.StatusActivity;
import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import app.fleet2.OrganizationService;
import app.fleet2.SendAlertListener;
import app.util.DialogUtils;

/**
 * Sends a panic alert when the dialog button is clicked and reports the outcome in a dialog
 * titled with {@link #message}.
 */
public final class PanicAlertClickListener implements DialogInterface.OnClickListener {

    public final StatusActivity activity;
    public final String message;

    public PanicAlertClickListener(StatusActivity statusActivity, String message) {
        this.activity = statusActivity;
        this.message = message;
    }

    /**
     * Shows the result of the panic alert on the activity's UI thread.
     */
    public static final class PanicAlertCallback implements OrganizationService.SimpleResultCallback {

    public final PanicAlertClickListener clickListener;

    public PanicAlertCallback(PanicAlertClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    // Called on success.
    public void onSuccess() {
        StatusActivity statusActivity = clickListener.activity;
        // The dialog is not built here; it is deferred to a runnable handed to
        // runOnUiThreadIfCreated.
        statusActivity.runOnUiThreadIfCreated(new PanicAlertSuccessRunnable(this));
    }

    public static final class PanicAlertSuccessRunnable implements Runnable {

        public final PanicAlertCallback callback;

        public PanicAlertSuccessRunnable(PanicAlertCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            StatusActivity activity = callback.clickListener.activity;
            String message2 = activity.getResources().getString(R.string.alert_sent);
            PanicAlertSuccessDismissListener listener = new PanicAlertSuccessDismissListener();
            // The stored message becomes the dialog title and the alert_sent string becomes its
            // body.
            DialogUtils.showMessageDialog(activity, callback.clickListener.message, message2, listener);
        }

        public static final class PanicAlertSuccessDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }
    }

    // Called on failure.
    @Override
    public void onFailure(String message) {
        StatusActivity statusActivity = clickListener.activity;
        // The failure message argument is not passed on; the error dialog shows fixed error and
        // alert_sent_error strings instead.
        statusActivity.runOnUiThreadIfCreated(new PanicAlertErrorRunnable(this));
    }

    public static final class PanicAlertErrorRunnable implements Runnable {

        public final PanicAlertCallback callback;

        public PanicAlertErrorRunnable(PanicAlertCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            StatusActivity activity = callback.clickListener.activity;
            DialogUtils.showMessageDialog(activity, activity.getResources().getString(R.string.error),
                    callback.clickListener.activity.getResources().getString(R.string.alert_sent_error), new PanicAlertErrorDismissListener());
        }

        public static final class PanicAlertErrorDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }
    }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrganizationService service = activity.getTokenStore();
        PanicAlertCallback callback = new PanicAlertCallback(this);

        Diag.i("OrganizationService", "Send Alert...");
        // Type and text are both the constant PANIC; the result comes back only through the
        // callback wrapped in the SendAlertListener.
        FleetManager.SendAlert("PANIC", "PANIC", new SendAlertListener(callback));
    }
}
