/*
 * Holds every argument of a journey creation so that the creation can wait for a preceding step to
 * report. On success it calls JourneyManager.createJourney with the stored values. On failure it
 * tells the listener false without building or uploading any fence.
 */
package app.journey;

import android.content.Context;

import com.talvolia.datamodel.JourneyAddress;
import com.mivaren.context.Point;

import java.util.ArrayList;
import java.util.List;

import app.journey2.CacheType;

public final class JourneyCreationCallback implements JourneyManager.ResultCallback {

    public final JourneyManager manager;
    public final Context context;
    public final JourneyManager.JourneyListener listener;
    /**
     * Raw List types; createJourney reads them as lists of JourneyAddress and Point.
     */
    public final List addresses;
    public final CacheType cacheType;
    public final double distance;
    public final long duration;
    public final List points;
    public final Integer fleetId;

    public JourneyCreationCallback(JourneyManager journeyManager, Context outcomeContext, Integer outcomeFleetId, double journeyDistance, long journeyDuration, ArrayList<JourneyAddress> outcomeAddresses, ArrayList<Point> route, CacheType outcomeCacheType, JourneyManager.JourneyListener outcomeListener) {
        manager = journeyManager;
        context = outcomeContext;
        fleetId = outcomeFleetId;
        addresses = outcomeAddresses;
        cacheType = outcomeCacheType;
        distance = journeyDistance;
        duration = journeyDuration;
        points = route;
        listener = outcomeListener;
    }

    @Override
    public final void onResult(boolean valid) {
        if (valid) {
            // createJourney repeats its own checks on collectionId and the list sizes, so a true
            // here can still end with the listener receiving false.
            manager.createJourney(context, fleetId, distance, duration, addresses, points, cacheType, listener);
        } else {
            JourneyManager.JourneyListener outcome = this.listener;

            if (outcome != null) {
                outcome.onResult(false);
            }
        }
    }
}
