package app.ui;

import android.app.Activity;

import app.callbacks.TaskRunnable;
import app.util.DialogUtils;
import com.hach.fleet.R;
import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class WorkspaceLoadCallback implements AuthResultHandler<Object> {
	public final Activity activity;
	public final LoginFragment presenter;
	public final String workspaceKey;

	public WorkspaceLoadCallback(LoginFragment presenter2, Activity activity, String str) {
		this.presenter = presenter2;
		this.activity = activity;
		workspaceKey = str;
	}

	@Override
	public void onSuccess(Object obj) {
		// Both outcomes run on the UI thread through the presenter, with the activity and
		// workspaceKey captured at construction.
		presenter.runOnUiThread(() -> {
			presenter.dismissDialog();
			DialogUtils.showMessageDialog(activity, presenter.getResources().getString(R.string.password_reset), presenter.getResources().getString(R.string.pswd_reset_req_sent, workspaceKey), null);
		});
	}

	@Override
	public void onFailure(ServiceError err) {
		presenter.runOnUiThread(new TaskRunnable(this, activity, workspaceKey, 4));
	}
}
