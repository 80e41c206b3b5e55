/*
 * T is the type handed to onSuccess; PasswordResetCallback uses Object.
 */
package app.util;

import app.errors.ServiceError;

/**
 * Result of a sign-in service request: the value on success, a ServiceError on failure.
 */
public interface AuthResultHandler<T> {
    void onSuccess(T result);

    void onFailure(ServiceError error);
}
