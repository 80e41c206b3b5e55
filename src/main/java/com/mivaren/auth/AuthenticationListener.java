package com.mivaren.auth;

/**
 * Wrapper around the AuthenticationResult that calls back to the client if it occurs
 */
public interface AuthenticationListener {

    /**
     * Receives the new state together with its message.
     */
    public void OnUpdateState(AuthenticationResult authResult);
}
