/*
 * Relays a boolean outcome unchanged to the callback stored in the given FenceCollectionLookup.
 */
package app.journey;

public final class ForwardingCallback implements JourneyManager.ResultCallback {

    public final FenceCollectionLookup lookup;

    public ForwardingCallback(FenceCollectionLookup fenceCollectionLookup) {
        lookup = fenceCollectionLookup;
    }

    @Override
    public final void onResult(boolean valid) {
        lookup.callback.onResult(valid);
    }
}
