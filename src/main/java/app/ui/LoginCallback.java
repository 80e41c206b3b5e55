/*
 * Receives the workspace login result for WorkspaceSelectFragment. A failure is passed to the
 * fragment's static error handler with its status code and message. A success is posted to the UI
 * thread as a DispatchTask of kind 16.
 */
package app.ui;

import android.app.Activity;

import app.errors.ServiceError;
import app.tasks.DispatchTask;
import app.util.AuthResultHandler;

import com.talvolia.datamodel.MTLoginResponse;

public final class LoginCallback implements AuthResultHandler {
	public final WorkspaceSelectFragment owner;

	public LoginCallback(WorkspaceSelectFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onFailure(ServiceError error) {
		WorkspaceSelectFragment.notifyError(owner, error.statusCode, error.getErrorMessage());
	}

	@Override
	public final void onSuccess(Object obj) {
		MTLoginResponse loginResponse = (MTLoginResponse) obj;
		WorkspaceSelectFragment frag = owner;
		Activity a = frag.getActivity();
		// The result is dropped if the fragment is detached or its activity is finishing or
		// destroyed, so nothing is posted to a dead screen.
		if (a != null && !a.isDestroyed() && !a.isFinishing()) {
			a.runOnUiThread(new DispatchTask(16, frag, loginResponse));
		}
	}
}
