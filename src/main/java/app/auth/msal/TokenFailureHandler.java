/*
 * Runs on the worker thread after a failed token request. It clears the stored token and tells the
 * client it has no identity (id 0, empty user and token). It then maps the error code to a status
 * and hands it to the manager's OnUpdateStatus.
 */
package app.auth.msal;

import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.Diag;

public final class TokenFailureHandler implements Runnable {

    public final TokenRequestCallback owner;
    public final int errorCode;
    public final String errorMessage;
    public final AuthenticationClient client;

    public TokenFailureHandler(TokenRequestCallback owner, int errorCode, String errorMessage, AuthenticationClient client) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.client = client;
    }

    @Override
    public void run() {
        TokenRequestCallback owner = this.owner;
        int errorCode = this.errorCode;
        String errorMessage = this.errorMessage;
        AuthenticationClient client = this.client;
        Diag.e("MSALAuthenticationManager", "RetrieveToken Failure: " + errorCode + ", " + errorMessage);
        MsalAuthenticationManager manager = owner.manager;
        manager.AccessToken(null);
        // Done before the status update, so listeners notified next never see a stale token.
        client.OnUpdateToken(0, "", "");
        AuthenticationResult.State state = AuthenticationResult.State.unspecified_error;
        // For example, 400 or 401 gives sso_error, 403 gives user_disabled, and 500 or any other
        // code stays unspecified_error. The failure body becomes the status message.
        switch(errorCode) {
            case 400:
            case 401:
                state = AuthenticationResult.State.sso_error;
                break;
            case 403:
                state = AuthenticationResult.State.user_disabled;
                break;
            default:
                break;
        }
        owner.manager.OnUpdateStatus(new AuthenticationResult(state, errorMessage));
    }
}
