/*
 * Reply to a password reset request from LoginFragment. Success hides the progress dialog and
 * shows a message containing the email address. Failure is handed to TaskRunnable on the UI thread
 * together with the same activity and email.
 */
package app.ui;

import android.app.Activity;

import app.callbacks.TaskRunnable;
import app.util.DialogUtils;
import com.hach.fleet.R;
import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class PasswordResetCallback implements AuthResultHandler<Object> {
	public final Activity activity;
	public final LoginFragment presenter;
	public final String email;

	public PasswordResetCallback(LoginFragment presenter2, Activity activity, String str) {
		this.presenter = presenter2;
		this.activity = activity;
		email = str;
	}

	@Override
	public void onSuccess(Object obj) {
		// Both outcomes run on the UI thread through the presenter, with the activity and
		// email captured at construction.
		presenter.runOnUiThread(() -> {
			presenter.dismissDialog();
			DialogUtils.showMessageDialog(activity, presenter.getResources().getString(R.string.password_reset), presenter.getResources().getString(R.string.pswd_reset_req_sent, email), null);
		});
	}

	@Override
	public void onFailure(ServiceError err) {
		// The ServiceError is not passed on; TaskRunnable receives this callback, the activity and
		// the email.
		presenter.runOnUiThread(new TaskRunnable(this, activity, email, 4));
	}
}
