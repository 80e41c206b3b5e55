package app.auth.msal;

import androidx.emoji2.text.g_2;

import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationHelpers;

import org.json.JSONObject;

/**
 * Both outcomes are moved to the worker thread, so token state changes happen on that single
 * thread.
 */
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
        JSONObject json = (JSONObject) response;
        AuthenticationClient client = this.client;
        // The JSON reply and the requesting client are passed to the worker thread together.
        MsalAuthenticationManager.workerHandler.post(new g_2(this, json, client, 12));
    }
}
