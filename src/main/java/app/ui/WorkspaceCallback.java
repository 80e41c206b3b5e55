/*
 * Receives the result of a workspace request for the workspace selection fragment. A success is
 * handed to the UI thread through a DispatchTask with code 17, this callback and the workspace. A
 * failure goes to the fragment's static error notifier with its status code and message.
 */
package app.ui;

import android.app.Activity;

import app.errors.ServiceError;
import app.tasks.DispatchTask;
import app.util.AuthResultHandler;

import com.talvolia.datamodel.BWWorkspace;

public final class WorkspaceCallback implements AuthResultHandler<BWWorkspace> {
	public final WorkspaceSelectFragment fragment;

	public WorkspaceCallback(WorkspaceSelectFragment workspaceSelectFragment) {
		fragment = workspaceSelectFragment;
	}

	@Override
	public void onSuccess(BWWorkspace workspace) {
		Activity activity = fragment.getActivity();
		// If the fragment is detached, the successful result is dropped.
		if (activity != null) {
			activity.runOnUiThread(new DispatchTask(17, this, workspace));
		}
	}

	@Override
	public void onFailure(ServiceError err) {
		WorkspaceSelectFragment.notifyError(fragment, err.statusCode, err.getErrorMessage());
	}
}
