/*
 * Attaches the reset action to the positive button, but only once the dialog is shown.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Once the password reset dialog shows, its OK button runs ResetPasswordClickListener, which
 * closes the dialog only for a valid address.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Activity activity;
    public final EditText emailText;
    public final AlertDialog dialog;
    public final LoginFragment owner;

    public DialogShowListener(Activity activity, EditText emailText, AlertDialog dialog, LoginFragment owner) {
        this.activity = activity;
        this.emailText = emailText;
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns null before the dialog is shown. A click listener set on the button
        // itself also replaces the default close-on-click, which is what lets the reset listener
        // keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new ResetPasswordClickListener(activity, emailText, dialog, owner));
    }
}
