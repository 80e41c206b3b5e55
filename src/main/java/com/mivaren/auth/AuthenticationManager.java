package com.mivaren.auth;

/**
 * Manages the authentication tokens.
 * The manager does not refresh them, but stores them so they are available to the owning client, and notifies the client of any changes to the state of the tokens.
 */
public abstract class AuthenticationManager {

    // listener is passed into constructor and held by manager
    protected final AuthenticationListener listener;

    /**
     * The listener is stored as given; a null listener is not rejected here.
     */
    public AuthenticationManager(AuthenticationListener listener) {
        this.listener = listener;
    }

    public abstract String Host();
    public abstract String HostPersonal();
    public abstract String AccessToken();
    /**
     * The default implementation answers through client.OnUpdateToken rather than a return value.
     */
    public abstract void RetrieveToken(AuthenticationClient client);
    /// Notify the auth manager that the bearer token has been invalidated
    public abstract void OnInvalidToken(final int statusCode, AuthenticationClient client);
    public abstract String User();
    /// Use for comparison
    public abstract String UserSignature();
    public abstract String ApiKey();
}
