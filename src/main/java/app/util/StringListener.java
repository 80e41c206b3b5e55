package app.util;

/**
 * Callback for receiving a string.
 */

public interface StringListener {
    /**
     * Receives a single string result.
     */
    void onString(String s);
}
