/*
 * Links a preceding step to a full fence reload: success makes the manager load all trip fences
 * and report to the wrapped callback, while failure sends false straight to that callback if
 * present.
 */
package app.journey;


public final class CacheRefreshCallback implements JourneyManager.ResultCallback {
    public final JourneyManager manager;
    public final JourneyManager.ResultCallback callback;

    public CacheRefreshCallback(JourneyManager parent, JourneyManager.ResultCallback outcome) {
        manager = parent;
        callback = outcome;
    }

    @Override
    public final void onResult(boolean success) {
        JourneyManager.ResultCallback outcome = callback;

        if (success) {
            manager.loadFences(outcome);
        } else {
            if (outcome != null) {
                outcome.onResult(false);
            }
        }
    }
}
