package app.ui;

import android.app.Activity;

import app.callbacks.TaskRunnable;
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
		presenter.runOnUiThread(new androidx.emoji2.text.g_2(this, activity, workspaceKey, 10));
	}

	@Override
	public void onFailure(ServiceError err) {
		presenter.runOnUiThread(new TaskRunnable(this, activity, workspaceKey, 4));
	}
}
