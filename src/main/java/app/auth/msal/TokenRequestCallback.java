/*
 * Receives the outcome of the token request made for one manager and client, and moves all
 * handling onto the worker handler. A failure becomes a TokenFailureHandler. A success stores the
 * token, identity id, activation flag and attempt time in the manager's cache. The client then
 * gets either the real token or "UNACTIVATED", and the manager reports authenticated or
 * unactivated.
 */
package app.auth.msal;

import com.mivaren.auth.AuthenticationResult;

import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationHelpers;

import org.json.JSONObject;

public final class TokenRequestCallback implements AuthenticationHelpers.RequestCallback {

    public final MsalAuthenticationManager manager;
    public final AuthenticationClient client;

    public TokenRequestCallback(MsalAuthenticationManager manager, AuthenticationClient client) {
        this.manager = manager;
        this.client = client;
    }

    @Override
    public void onFail(int code, String body) {
        MsalAuthenticationManager.workerHandler.post(new TokenFailureHandler(this, code, body, client));
    }

    @Override
    public void onSuccess(final Object response) {
        // The cast happens on the calling thread; the posted lambda captures the parsed object.
        JSONObject json = (JSONObject) response;
        AuthenticationClient client = this.client;
        MsalAuthenticationManager.workerHandler.post(() -> {
            // Same bookkeeping as DefaultAuthenticationManager's register success, under the MS
            // keys: an unactivated client gets the UNACTIVATED token.
            MsalAuthenticationManager manager = this.manager;
            // A missing accessToken stores null, clearing the token. A missing id stores 0, and a
            // missing isClientActivated stores false, so the client counts as unactivated.
            String accessToken = json.optString("accessToken", null);
            manager.AccessToken(accessToken);
            manager.cache.SetInt("IDENTITY_ID_MS_KEY", json.optInt("id"));
            manager.cache.SetBool("ACTIVATED_MS_KEY", json.optBoolean("isClientActivated"));
            manager.cache.SetLong("LAST_ATTEMPT_MS_KEY", System.currentTimeMillis());
            // Reads back the flag just written, so it matches the reply's isClientActivated.
            if (manager.cache.GetBool("ACTIVATED_MS_KEY")) {
                client.OnUpdateToken(manager.cache.GetInt("IDENTITY_ID_MS_KEY"), manager.User(), accessToken);
                manager.OnUpdateStatus(new AuthenticationResult(AuthenticationResult.State.authenticated, "Authenticated"));
            } else {
                client.OnUpdateToken(manager.cache.GetInt("IDENTITY_ID_MS_KEY"), manager.User(), "UNACTIVATED");
                manager.OnUpdateStatus(new AuthenticationResult(AuthenticationResult.State.unactivated, "Unactivated token, apiKey has reached its limit"));
            }
        });
    }
}
