package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.fleet2.AuthRequestCallback;
import app.fleet2.SigninService;
import app.util.AccountSettings;

import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;

/**
 * Complete the password reset using the provided email address.
 */
public final class ResetPasswordClickListener implements View.OnClickListener {
    /**
     * The Activity which originated this step.
     */
    public final Activity activity;

    /**
     * The dialog this listener is attached to.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * The login screen this handler belongs to.
     */
    public final LoginFragment fragment;

    /**
     * The text view which was populated with the email address.
     */
    public final EditText emailField;

    /**
     * Create a new listener for the reset password request builder dialog.
     *
     * @param emailField The text view which was populated with the email address.
     * @param dialog     The dialog this listener is attached to.
     * @param activity   The Activity which originated this step.
     * @param fragment   The login screen this handler belongs to.
     */
    public ResetPasswordClickListener(final Activity activity, final EditText emailField, final androidx.appcompat.app.AlertDialog dialog, final LoginFragment fragment) {
        this.fragment = fragment;
        this.emailField = emailField;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int defaultId = LoginFragment.defaultId;
        final LoginFragment host = this.fragment;
        final EditText emailF = this.emailField;
        final Activity activity = this.activity;
        // Surrounding spaces are trimmed before both checks, and the trimmed address is what gets
        // sent.
        String email = emailF.getText().toString().trim();
        // A validation error leaves the dialog open with the error on the field. Only a valid
        // address dismisses it.
        if (email.isEmpty()) {
            emailF.setError(host.getResources().getString(R.string.can_not_be_blank));
        } else if (!AccountSettings.isValidEmail(email)) {
            emailF.setError(host.getResources().getString(R.string.invalid_email));
        } else {
            // The reset dialog is dismissed first, then the host shows its own dialog while the
            // request runs.
            this.dialog.dismiss();
            host.showDialog();
            SigninService settingsService = host.getSettingsService();
            PasswordResetCallback resultCallback = new PasswordResetCallback(host, activity, email);
            AccountSettings accountSettings = settingsService.session;
            String apiKey;
            // The key is read under the settings lock.
            synchronized (accountSettings) {
                apiKey = accountSettings.apiKey;
            }
            // The result reaches PasswordResetCallback through AuthRequestCallback, together with
            // the trimmed address.
            AuthenticationHelpers.sendPasswordReset(apiKey, settingsService.session.getCloudArea(), email, new AuthRequestCallback(resultCallback));
        }
    }
}
