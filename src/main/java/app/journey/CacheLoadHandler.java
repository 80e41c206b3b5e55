/*
 * Handles the reply to a fence query: the delivered fences are written to the journey database
 * through JourneyManager.storeFences, tagged with the single-cache type, and the outcome is passed
 * as a boolean to the result callback when one is set.
 */
package app.journey;

import com.mivaren.context.GeoFence;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

import app.journey2.CacheType;

public final class CacheLoadHandler implements QueryHandler {
    public final JourneyManager manager;
    public final JourneyManager.ResultCallback callback;

    public CacheLoadHandler(JourneyManager controller){
        manager = controller;
        callback = null;
    }

    @Override
    public final void OnFail(int err, String label) {
        JourneyManager.ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public final void Result(Object results) {
        // Assumes the query delivers an ArrayList of GeoFence; any other type fails here with
        // ClassCastException.
        ArrayList<GeoFence> geos = (ArrayList<GeoFence>)results;

        JourneyManager.storeFences(manager, geos, CacheType.__single_cache__);

        JourneyManager.ResultCallback callback = this.callback;

        if (callback != null) {
            callback.onResult(true);
        }
    }
}
