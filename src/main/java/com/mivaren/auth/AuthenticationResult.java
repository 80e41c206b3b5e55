package com.mivaren.auth;

/**
 * Immutable pair of state and message; the copy constructor copies both fields.
 */
public class AuthenticationResult {

    public enum State {
        none, // Initial state
        authenticated,
        pwd_expired,
        invalid_credentials,
        user_disabled,
        unactivated, // username + api-key combination has reached its limit
        unspecified_error, // The code field was not recognized
        sso_error // Error specific to SSO
    }

    public final State state;
    public final String message;

    public AuthenticationResult(State state, String message) {
        this.state = state;
        this.message = message;
    }

    public AuthenticationResult(AuthenticationResult rhs) {
        this.state = rhs.state;
        this.message = rhs.message;
    }

    /**
     * Equality ignores message, so results that differ only in message count as equal. The manager
     * relies on this to skip repeat notifications.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthenticationResult)) return false;

        AuthenticationResult that = (AuthenticationResult) o;

        // Only compare the state
        if (this.state != that.state) return false;

        return true;
    }

}
