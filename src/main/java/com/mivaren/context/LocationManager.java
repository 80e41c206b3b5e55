/*
 * A static front for location features that adds nothing of its own: registration, unregistration
 * and the range query each pass their arguments straight to the EngineManager method of the same
 * name.
 */
package com.mivaren.context;

import java.util.ArrayList;

/**
 * Engine operations on the locations it records (the "loma" log), through EngineManager.
 */
public class LocationManager {

    public static void RegisterLocationListener(final LocationListener l) {
        EngineManager.RegisterLocationListener(l);
    }

    public static void UnregisterLocationListener(final LocationListener l) {
        EngineManager.UnregisterLocationListener(l);
    }

    /**
     * Locations recorded between begin and end (epoch millis), at most limit of them.
     */
    public static void QueryLocations(final long begin, final long end, final int limit,
                                      final QueryHandler<ArrayList<Location>> h) {
        // begin, end and limit reach EngineManager unchanged.
        EngineManager.QueryLocations(begin, end, limit, h);
    }
}
