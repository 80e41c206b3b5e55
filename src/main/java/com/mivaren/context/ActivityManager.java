/*
 * Turns app-level drive calls into engine calls: each method hands EngineManager a lambda that
 * receives the running engine as ngn and calls the matching engine method. Queries and TagDrive
 * pass the caller's handler straight through to the engine, so results arrive there. The other
 * methods return or discard the engine's plain value, converting string ids to UUID, int codes to
 * ActivityRate and null results to defaults. Drive listeners go through EngineManager's activity
 * listener registry with a one-bit mask.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Engine operations on drives (trips): manual trips, drive queries, scores, tags, telematics
 * events and the collector's activity rate and label. Like FleetManager, every call goes to the
 * engine through EngineManager, and handlers get OnFail(4, ...) when the engine is not running.
 */
public class ActivityManager {

    /**
     * Drives that ended between from and to, grouped by groupBy.
     */
    public static void GetDrives(final Date from, final Date to, final int groupBy,
                                 final QueryHandler<ArrayList<Drive>> handler) {
        // from and to become epoch milliseconds through getTime(); both are read inside the
        // lambda, so a null date fails only when CkQry runs the lambda.
        EngineManager.CkQry(handler, ngn -> ngn.QueryTrips(from.getTime(), to.getTime(), groupBy, handler));
    }

    public static void GetDrive(final UUID driveId, final QueryHandler<ArrayList<Drive>> handler) {
        // UUIDs are passed to the engine in their canonical string form, converted inside the
        // lambda.
        EngineManager.CkQry(handler, ngn -> ngn.QueryTrip(driveId.toString(), handler));
    }

    public static void GetTripScore(final UUID driveId, final QueryHandler<ArrayList<DriveScore>> handler) {
        EngineManager.CkQry(handler, ngn -> ngn.GetTripScore(driveId.toString(), handler));
    }

    /**
     * @param type the drive id whose telematics events are wanted
     */
    public static void GetTripTelematicsEvents(final String type,
                                               final QueryHandler<ArrayList<TelematicsEvent>> handler) {
        EngineManager.CkQry(handler, ngn -> ngn.GetTripTelematicsEvents(type, handler));
    }

    public static void GetTelematicsEvent(final long id, final QueryHandler<ArrayList<TelematicsEvent>> handler) {
        EngineManager.CkQry(handler, ngn -> ngn.GetTelematicsEvent(id, handler));
    }

    public static void GetTripWeeklyDistance(final QueryHandler<Double> handler) {
        EngineManager.CkQry(handler, ngn -> ngn.GetTripWeeklyDistance(handler));
    }

    public static void TagDrive(final UUID driveId, final String tagId, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, ngn -> ngn.TagTrip(driveId.toString(), tagId, handler));
    }

    /**
     * Starts a manual trip; null when the engine is not running.
     */
    public static UUID StartManualTrip() {
        String id = EngineManager.CkDoString(ContextEngine::StartManualTrip);
        // UUID.fromString throws IllegalArgumentException if the engine returns text that is not a
        // UUID.
        return id == null ? null : UUID.fromString(id);
    }

    /**
     * Starts a manual trip unless one is already active; null when the engine is not running.
     */
    public static UUID StartSingleManualTrip() {
        String id = EngineManager.CkDoString(ContextEngine::StartSingleManualTrip);
        return id == null ? null : UUID.fromString(id);
    }

    public static void StopManualTrip(final UUID driveId) {
        EngineManager.CkDo(ngn -> ngn.StopManualTrip(driveId.toString()));
    }

    public static void StopAllManualTrips() {
        EngineManager.CkDo(ContextEngine::StopAllManualTrips);
    }

    /**
     * The manual trips in progress; empty when the engine is not running.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Drive> ActiveManualDrives() {
        Object drives = EngineManager.CkDoObject(ContextEngine::QueryActiveManualTrips);
        // A null from CkDoObject becomes a new empty list, so callers can iterate without a null
        // check.
        return drives == null ? new ArrayList<>() : (ArrayList<Drive>) drives;
    }

    /**
     * LOW when the engine is not running.
     */
    public static ActivityRate GetActivityRate() {
        int rate = EngineManager.CkDoInt(ContextEngine::GetActivityRate);
        // Out-of-range codes fall back to LOW: with LOW, MEDIUM, HIGH, the code 2 maps to HIGH
        // while -1 or 3 map to LOW.
        return rate >= 0 && rate < ActivityRate.values().length ? ActivityRate.values()[rate] : ActivityRate.LOW;
    }

    public static void SetActivityRate(final ActivityRate rate) {
        // The ordinal is the value the engine receives (LOW 0, MEDIUM 1, HIGH 2), so reordering
        // ActivityRate changes what is sent.
        EngineManager.CkDo(ngn -> ngn.SetActivityRate(rate.ordinal()));
    }

    /**
     * "" when the engine is not running.
     */
    public static String GetActivityLabel() {
        String label = EngineManager.CkDoString(ContextEngine::GetActivityLabel);
        return label == null ? "" : label;
    }

    public static void SetActivityLabel(final String label) {
        EngineManager.CkDo(ngn -> ngn.SetActivityLabel(label));
    }

    /**
     * Registers for drive (transportation) activity events.
     */
    public static void RegisterDriveListener(final ActivityListener l) {
        // The mask has exactly one bit set, at the position numbered by Activity.TRANSPORTATION.
        EngineManager.RegisterActivityListener(1 << Activity.TRANSPORTATION, l);
    }

    public static void UnregisterDriveListener(final ActivityListener l) {
        // Takes only the listener, not the mask used when registering.
        EngineManager.UnregisterActivityListener(l);
    }
}
