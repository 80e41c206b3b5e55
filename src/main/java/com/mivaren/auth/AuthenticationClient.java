/*
 * Receives the result of a token request: identity id, user and access token in one call.
 */
package com.mivaren.auth;

/**
 * Owner of a token request: the AuthenticationManager hands it the identity, user and access
 * token (or the UNACTIVATED sentinel, or "" on failure).
 */
public interface AuthenticationClient {
    void OnUpdateToken(int identityId, String user, String accessToken);
}
