/*
 * Checks a login response for a matching workspace before accepting the login. The session's
 * getApkVersion value is compared with each workspace's app config getApiKey. The first match
 * becomes the owner's workspace, and the callback gets onSuccess with a placeholder object. If no
 * workspace matches, the login is reported as a 400 "Username or password incorrect" error, and
 * request failures pass straight through.
 */
package app.fleet2;

import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

public final class LoginResponseHandler implements AuthResultHandler {
    public final AuthResultHandler callback;

    public final SigninService owner;

    public LoginResponseHandler(SigninService owner, AuthResultHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        MTLoginResponse loginResponse = (MTLoginResponse) result;
        for (BWWorkspace workspace : loginResponse.getWorkspaces()) {
            if (owner.session.getApkVersion().equals(workspace.getAppConfig().getApiKey())) {
                owner.updateWorkspace(workspace);

                AuthResultHandler cb = callback;
                if (cb != null) {
                    cb.onSuccess(new Object());
                }
                // Returning here stops at the first match, so later workspaces are never examined.
                return;
            }
        }
        ServiceError error = new ServiceError(400, "Username or password incorrect");
        AuthResultHandler cb = callback;
        if (cb != null) {
            cb.onFailure(error);
        }
    }

    @Override
    public void onFailure(ServiceError error) {
        AuthResultHandler cb = callback;
        if (cb != null) {
            cb.onFailure(error);
        }
    }
}
