package app.util;

/**
 * Callback for errors, progress and status.
 */

public interface ErrorListener {

    /**
     * One listener receives errors, progress and status, so implementers must handle all three.
     */
    void onError(int errorCode, String details);
    void onProgress(int percentComplete);
    void onStatus(int status);
}
