/*
 * Keeps one process-wide manager that turns journeys into geofences for the fleet service and
 * mirrors fences back into a local Room database. createJourney builds one trip fence with a
 * polyline route plus circular start, stop and end fences and uploads them. loadFences pages
 * through all trip fences of the resolved collection. Both paths feed storeFences, which flattens
 * fences into Journey rows, route points and step points and queues their writes on the database
 * executor. collectionId must be resolved before creating or loading, and a change of account name
 * clears it.
 */
package app.journey;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.talvolia.datamodel.JourneyAddress;
import com.talvolia.journeys.db.JourneyDB;
import com.google.android.gms.maps.model.LatLng;
import com.mivaren.context.FleetManager;
import com.mivaren.context.GeoFence;
import com.mivaren.context.GeoFenceGeometry;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.context.Point;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import app.journey2.CacheType;
import app.journey2.FenceStep;
import app.journey2.Journey;
import app.journey2.JourneySyncRunnable;
import app.journey2.JourneyUpsertRunnable;
import app.journey2.PointType;



import app.util.AccountSettings;
import app.util.DateRangeFormatter;

public final class JourneyManager {

    /**
     * Guards the lazy creation of the shared instance in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * Shared manager; it is assigned only inside getInstance while LOCK is held.
     */
    public static JourneyManager instance;

    /**
     * Room database shared by every manager through JourneyDB.instance.
     */
    public final JourneyDB database;

    /**
     * Id of the fence collection for the current account; it stays null until a lookup or check
     * sets it, and getCollectionName resets it when the account name changes.
     */
    public String collectionId;

    /**
     * Last collection name computed by getCollectionName, compared on each call to detect an
     * account change.
     */
    public String cacheKey;

    /**
     * Converts fences into three outputs keyed by fence id: one Journey row per fence tagged with
     * label, the ordered route points of trip fences, and their start, stop and end steps. A
     * standalone start, stop or end fence gives a single step and an empty route. Example: a trip
     * with a 3-point polyline and 2 circle children yields route orders 0, 1, 2 and two steps that
     * carry the children's own orders.
     */
    public static void storeFences(JourneyManager controller, ArrayList<GeoFence> geos, CacheType label) {
        ArrayList<Journey> journeys = new ArrayList<Journey>();
        HashMap<String, List<FenceStep>> routes = new HashMap<String, List<FenceStep>>();
        HashMap<String, List<FenceStep>> stops = new HashMap<String, List<FenceStep>>();

        for (GeoFence fence : geos) {
            List<FenceStep> steps = new ArrayList<FenceStep>();
            List<FenceStep> route = new ArrayList<FenceStep>();

            // Fence types other than start, stop, end and trip match no case and still get a
            // Journey row with empty step and route lists.
            switch (fence.Type()) {
                case start:
                    // Only circle geometry yields a step; any other geometry leaves the step list
                    // empty while the Journey row is still added.
                    switch (fence.Geometry().Type()) {
                        case circle:
                            com.mivaren.context.GeoFenceGeometry.Point end = fence.Geometry().Circle();

                            steps.add(new FenceStep(fence.Id(),
                                    PointType.__step_start__,
                                    fence.Order(),
                                    end.Lat(),
                                    end.Lng(),
                                    fence.Address()));

                            break;
                    }
                    break;
                case stop:
                    switch (fence.Geometry().Type()) {
                        case circle:
                            com.mivaren.context.GeoFenceGeometry.Point stop = fence.Geometry().Circle();

                            steps.add(new FenceStep(fence.Id(),
                                    PointType.__step_stop__,
                                    fence.Order(),
                                    stop.Lat(),
                                    stop.Lng(),
                                    fence.Address()));

                            break;
                    }
                    break;
                case end:
                    switch (fence.Geometry().Type()) {
                        case circle:
                            com.mivaren.context.GeoFenceGeometry.Point stop = fence.Geometry().Circle();

                            steps.add(new FenceStep(fence.Id(),
                                    PointType.__step_end__,
                                    fence.Order(),
                                    stop.Lat(),
                                    stop.Lng(),
                                    fence.Address()));

                            break;
                    }
                    break;
                case trip:
                    // Route points are numbered from zero in geometry order, independent of
                    // fence.Order().
                    int order = 0;

                    List<com.mivaren.context.GeoFenceGeometry.Point> points;

                    switch (fence.Geometry().Type()) {
                        case polygon:
                            points = fence.Geometry().Polygon();
                            break;
                        case polyline:
                            points = fence.Geometry().Polyline().Coordinates();
                            break;
                        default:
                            // Trips with any other geometry are skipped entirely
                            continue;
                    }

                    for (com.mivaren.context.GeoFenceGeometry.Point point : points) {
                        FenceStep step = new FenceStep(fence.Id(),
                                PointType.__route__,
                                order,
                                point.Lat(),
                                point.Lng(),
                                null);

                        route.add(step);

                        order++;
                    }

                    // Only circle children become steps. They are filed under the parent trip's
                    // id, so the trip's entry in stops holds all of its waypoints.
                    for (GeoFence child : fence.Children()) {
                        switch (child.Geometry().Type()) {
                            case circle:
                                com.mivaren.context.GeoFenceGeometry.Point point = child.Geometry().Circle();

                                switch (child.Type()) {
                                    case start:
                                        steps.add(new FenceStep(fence.Id(),
                                                PointType.__step_start__,
                                                child.Order(),
                                                point.Lat(),
                                                point.Lng(),
                                                child.Address()));

                                        break;
                                    case stop:
                                        steps.add(new FenceStep(fence.Id(),
                                                PointType.__step_stop__,
                                                child.Order(),
                                                point.Lat(),
                                                point.Lng(),
                                                child.Address()));

                                        break;
                                    case end:
                                        steps.add(new FenceStep(fence.Id(),
                                                PointType.__step_end__,
                                                child.Order(),
                                                point.Lat(),
                                                point.Lng(),
                                                child.Address()));

                                        break;
                                }
                                break;
                        }
                    }

                    break;
            }

            journeys.add(new Journey(fence.Id(),
                    fence.Name(),
                    fence.ExternalId(),
                    fence.DistanceMeters(),
                    fence.DurMS(),
                    fence.CreatedAt(),
                    label));

            // put replaces any earlier entry, so for a duplicate fence id only the last fence's
            // steps and route are kept.
            stops.put(fence.Id(), steps);
            routes.put(fence.Id(), route);
        }

        JourneyDB db = controller.database;
        // Three tasks are queued: the Journey upsert, then route sync with false and step sync
        // with true; the method returns without waiting for them.
        db.executor.execute(new JourneyUpsertRunnable(db, journeys));
        ThreadPoolExecutor executor = db.executor;
        executor.execute(new JourneySyncRunnable(db, routes, false));
        executor.execute(new JourneySyncRunnable(db, stops, true));
    }

    public JourneyManager(Context context) {
        JourneyDB db;
        // The database instance is created once under JourneyDB.lock and shared by every manager.
        synchronized (JourneyDB.lock) {
            if (JourneyDB.instance == null) {
                // The application context is used so the shared database does not keep the
                // caller's context alive.
                RoomDatabase.Builder<JourneyDB> builder = Room.databaseBuilder(context.getApplicationContext(), JourneyDB.class, "Journey.db");
                // When no migration covers a schema version change, Room rebuilds the database and
                // the stored journeys are lost.
                builder.fallbackToDestructiveMigration();
                JourneyDB.instance = builder.build();
            }
            db = JourneyDB.instance;
        }
        database = db;
    }

    /**
     * Creates the single manager on first use; the context matters only on that first call, where
     * it opens the database.
     */
    public static JourneyManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new JourneyManager(context);
            }

            return instance;
        }
    }

    /**
     * Requests all trip fences of collectionId, starting at page 1 with an empty accumulator. The
     * listener gets true once every page is stored under the main cache type, or false at the
     * first failing page.
     */
    public void loadFences(ResultCallback listener){
        ArrayList<String> requested = new ArrayList<String>();
        ArrayList<GeoFence.Type> geos = new ArrayList<GeoFence.Type>();

        requested.add(collectionId);
        geos.add(GeoFence.Type.trip);

        fetchFences(requested, geos, 1, new ArrayList<GeoFence>(), listener);
    }

    private void fetchFences(ArrayList<String> requested, ArrayList<GeoFence.Type> types, int page, ArrayList<GeoFence> collected, ResultCallback listener) {
        // Pages are requested 50 fences at a time.
        FleetManager.GetGeoFences(requested, types, new ArrayList<>(), page, 50, new PaginatedQueryHandler() {

            @Override
            public final void OnFail(int errorCode, String errorLabel) {
                listener.onResult(false);
            }

            @Override
            public final void Result(int start, int end, int total, Object results) {
                ArrayList<GeoFence> geos = (ArrayList<GeoFence>)results;
                collected.addAll(geos);

                // Paging stops at an empty page or once the collected count reaches the reported
                // total. Example: total 120 fetches pages 1 to 3 with 50, 50 and 20 fences and
                // then stores all 120. The empty-page test ends the loop if total overstates what
                // the service returns.
                if (!geos.isEmpty() && collected.size() < total) {
                    fetchFences(requested, types, page + 1, collected, listener);
                    return;
                }

                // Storing happens only after the last page, so a failure midway stores nothing.
                storeFences(JourneyManager.this, collected, CacheType.__main_cache__);

                listener.onResult(true);
            }
        });
    }

    /**
     * Derives the collection name from the account's consumer id, for example consumer id 42 gives
     * "Journeys42". A name that differs from the cached one clears collectionId, so a collection
     * resolved for another account is not reused.
     */
    public String getCollectionName(Context context) {
        AccountSettings settings = AccountSettings.getInstance(context);
        String name = "Journeys" + settings.getConsumerId();
        if (!name.equals(cacheKey)) {
            collectionId = null;
            cacheKey = name;
        }
        return cacheKey;
    }

    /**
     * Needs a resolved collection, at least two addresses and at least two path points; otherwise
     * reports false.
     */
    public void createJourney(Context context, Integer fleetId, final double distanceMeters, final long durationMilliseconds, List<JourneyAddress> addresses, List<Point> pathPoints, final CacheType cacheType, final JourneyListener listener) {
        if (collectionId == null || addresses.size() < 2 || pathPoints.size() < 2) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        ArrayList<GeoFence> geoFences = new ArrayList<GeoFence>();

        // The trip title is "Journey-" followed by the current time as formatted by
        // DateRangeFormatter in the device's default time zone.
        String title = "Journey-" + DateRangeFormatter.formatDateRangeWithFlags(context, System.currentTimeMillis(), TimeZone.getDefault(), true);

        ArrayList<com.mivaren.context.GeoFenceGeometry.Point> fencePoints = new ArrayList<com.mivaren.context.GeoFenceGeometry.Point>();

        for (Point point : pathPoints) {
            fencePoints.add(new com.mivaren.context.GeoFenceGeometry.Point(point.Latitude(), point.Longitude()));
        }

        GeoFenceGeometry.Polyline polyline = new com.mivaren.context.GeoFenceGeometry.Polyline(fencePoints, 0);
        com.mivaren.context.GeoFenceGeometry geometry = new com.mivaren.context.GeoFenceGeometry(polyline);

        // tripId is both the trip fence's id and the parent id given to every step fence below,
        // which links the steps to the trip.
        final UUID tripId = UUID.randomUUID();
        GeoFence journey = new GeoFence(tripId,
                title,
                GeoFence.Type.trip,
                0,
                collectionId,
                null,
                null,
                distanceMeters,
                durationMilliseconds,
                geometry);

        geoFences.add(journey);

        // set steps

        int size = addresses.size();

        // The first address becomes the start, the last the end and all others stops, with orders
        // running from 1 to size. Example: 4 addresses give start(1), stop(2), stop(3), end(4); 2
        // addresses give only start(1) and end(2).
        for (int i = 0; i < size; i++) {
            JourneyAddress address = addresses.get(i);

            GeoFence.Type type = GeoFence.Type.stop;

            if (i == 0) {
                type = GeoFence.Type.start;
            } else if (i == (size - 1)) {
                type = GeoFence.Type.end;
            }

            LatLng latLng = address.getCoordinates();

            com.mivaren.context.GeoFenceGeometry.Point point = new com.mivaren.context.GeoFenceGeometry.Point(latLng.latitude, latLng.longitude);

            // Each step is a circle of radius 50 around the address coordinates.
            com.mivaren.context.GeoFenceGeometry.Circle circle = new com.mivaren.context.GeoFenceGeometry.Circle(point, 50);

            com.mivaren.context.GeoFenceGeometry steppedGeometry = new com.mivaren.context.GeoFenceGeometry(circle);

            GeoFence step;

            // The address text falls back from the first address line to the full text, and the
            // step title prefers the primary text over that address text.
            String addressValue = address.getAddressLine1();

            if (addressValue == null) {
                addressValue = address.getFullText();
            }

            String steppedTitle = address.getPrimaryText() != null ? address.getPrimaryText().toString() : addressValue;

            step = new GeoFence(UUID.randomUUID(), steppedTitle, type, i + 1, collectionId, tripId, addressValue, 0, 0, steppedGeometry);

            geoFences.add(step);
        }

        // On success the fences returned by the service, not the ones built here, are stored under
        // the caller's cache type before the listener is told true.
        FleetManager.SetGeoFences(fleetId, geoFences, new QueryHandler() {

            @Override
            public final void OnFail(int err, String label) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }

            @Override
            public final void Result(Object results) {
                ArrayList<GeoFence> geos = (ArrayList<GeoFence>)results;

                storeFences(JourneyManager.this, geos, cacheType);

                if (listener != null) {
                    tripId.toString();
                    listener.onResult(true);
                }
            }
        });
    }

    /**
     * Single success flag used by collection resolution, fence loading and the chained callbacks.
     */
    public static interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Final outcome of a journey creation; createJourney calls it once, with false if the request
     * is rejected or fails.
     */
    public static interface JourneyListener {
        void onResult(boolean success);
    }
}
