/*
 * Shows a failed sign-in or registration to the user. It dismisses the activity's current dialog
 * first, then opens a message dialog titled with the something_went_wrong string and the given
 * message as its body.
 */
package app.callbacks;

import com.talvolia.activities.SignUpOrLoginActivity;
import com.hach.fleet.R;

import app.util.DialogUtils;

public final class ShowErrorRunnable implements Runnable {

    public final SignUpOrLoginActivity activity;
    public final String message;

    public ShowErrorRunnable(SignUpOrLoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        SignUpOrLoginActivity act = activity;
        act.dismissDialog();
        DialogUtils.showMessageDialog(act,
                act.getResources().getString(R.string.something_went_wrong),
                message, null);
    }
}
