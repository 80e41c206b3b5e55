package app.fleet2;

import app.errors.ServiceError;
import app.ui.WorkspaceCallback;
import app.util.AuthResultHandler;

import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;

/**
 * Wraps a success/error callback and extracts the workspace
 * from an MTLoginResponse. Delivers the first BWWorkspace of the
 * response, or an error if the response contained no workspaces.
 */
public final class WorkspaceLoginCallback implements AuthResultHandler {

    public final AuthResultHandler delegate;

    public WorkspaceLoginCallback(WorkspaceCallback ws) {
        this.delegate = ws;
    }

    @Override
    public final void onFailure(ServiceError error) {
        delegate.onFailure(error);
    }

    @Override
    public final void onSuccess(Object result) {
        MTLoginResponse loginResponse = (MTLoginResponse) result;

        // Only the first workspace is delivered and any others are ignored. getWorkspaces() must
        // not return null.
        if (!loginResponse.getWorkspaces().isEmpty()) {
            delegate.onSuccess((BWWorkspace) loginResponse.getWorkspaces().get(0));
        } else {
            // An empty workspace list becomes an error with code -1.
            delegate.onFailure(new ServiceError(-1, "No workspace returned"));
        }
    }
}
