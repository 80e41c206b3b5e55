/*
 * An immutable pair of status code and message; toString joins them, so 500 and "Timeout" give
 * "500 - Timeout".
 */
package app.errors;

/**
 * A failed service request: the status code the server or engine gave and its message.
 */
public final class ServiceError {
    public final int statusCode;
    public final String message;

    public ServiceError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return statusCode + " - " + message;
    }
}
