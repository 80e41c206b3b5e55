/*
 * Adapts a registration result to a WorkspaceCallback: success takes the workspace out of the
 * MTRegisterResponse and passes it on, and failures are forwarded unchanged.
 */
package app.fleet2;

import app.errors.ServiceError;
import app.ui.WorkspaceCallback;
import app.util.AuthResultHandler;
import com.talvolia.datamodel.MTRegisterResponse;

public final class WorkspaceResponseForwarder implements AuthResultHandler {
    public final AuthResultHandler callback;

    public WorkspaceResponseForwarder(WorkspaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(ServiceError error) {
        callback.onFailure(error);
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an MTRegisterResponse; any other type fails the cast.
        MTRegisterResponse response = (MTRegisterResponse) result;
        callback.onSuccess(response.getWorkspace());
    }
}
