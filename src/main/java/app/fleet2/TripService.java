/*
 * Drive events rebuild a trip on the executor and push it to every registered observer. Removal
 * events delete the stored trip and notify the observers. Tags are saved and broadcast locally
 * first and rolled back if the remote TagDrive call fails. The handlers map is read both by event
 * handling and by the asynchronous trip callbacks. Distance requests are answered from
 * lastDistance or by loading trips.
 */
package app.fleet2;

import android.content.Context;
import android.content.Intent;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Activity;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Drive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import app.ui.ScoreFragment.ReportCallback;
import app.ui.ScoreReportRunnable;
import app.util.TaskExecutor;
import app.util.UnitSystem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Keeps the stored trips in step with drive activity events, tags trips
 * and notifies the registered observers.
 */
public final class TripService implements LaunchAware {
    /**
     * Cached distance; zero means none is known, and requestDistance then reports it as is instead
     * of loading trips.
     */
    public double lastDistance;
    /**
     * Millisecond timestamp of the last distance sync, compared with the current time against a
     * ten-second window.
     */
    public long lastSyncTime = 0;
    /**
     * Observers keyed by UUID, walked on every removal and every generated trip, with null entries
     * skipped.
     */
    public HashMap<UUID, ActivityObserver> handlers;
    public Context context;
    public OrganizationService queryService;
    public DatabaseService tripStore;
    public LocalBroadcastManager broadcaster;

    public interface ListenerMarker {
    }

    public interface EventMarker {
    }

    public interface ServiceMarker {
    }

    public interface TripsCallback {
        void onTripsLoaded(ArrayList<BWTrip> arrayList);
    }

    public interface TripCallback {
        void accept(BWTrip bWTrip);
    }

    public interface QueryCallback {
    }

    public interface TagCallback {
        void onFailure(String str);

        void onSuccess();
    }

    /**
     * Returns one of two fixed limits, chosen by whether the formatter's unit system is imperial.
     */
    public static double distanceLimit() {
        return UnitFormatter.unitSystem == UnitSystem.IMPERIAL ? 160773.0d : 149000.0d;
    }

    /**
     * Applies the tag optimistically: it stores and broadcasts the tag at once, then calls
     * TagDrive, and restores the previous tag if that call fails. A null or unparsable id, or a
     * trip missing from the store, fails through the callback before anything is changed.
     */
    public final void tagTrip(String tripId, String tag, TagCallback callback) {
        if (tripId != null) {

            UUID uuid;
            try {
                // UUID.fromString throws on malformed text; for example "abc" ends in onFailure
                // with an "Invalid uuid" message.
                uuid = UUID.fromString(tripId);
            } catch (Exception e) {
                String msg = "Invalid uuid: " + tripId + ", " + e.toString();
                Diag.d("TripService", msg);
                callback.onFailure(msg);
                return;
            }

            BWTrip trip = tripStore.getTrip(uuid);

            if (trip == null) {
                callback.onFailure("");
                return;
            }

            // kept so the tag can be restored if the remote update fails
            String originalTag = trip.getTag();

            trip.setTag(tag);
            DatabaseService.saveTrip(trip);

            // Receivers hear of the new tag before the server confirms it.
            Intent intent = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
            intent.putExtra("TRIP_UPDATE_ID", tripId);
            broadcaster.sendBroadcast(intent);

            ActivityManager.TagDrive(uuid, tag, new CompletionListener() {
                public void OnSuccess() {
                    Diag.i("TripService", "TagDrive OK: " + tripId + " / " + tag);

                    if (callback != null)
                        callback.onSuccess();
                }

                public void OnFail(int i, String s) {
                    Diag.i("TripService", "TagDrive KO: " + tripId + " / " + tag);

                    // The rollback saves and broadcasts again, so receivers drop the unconfirmed
                    // tag.
                    trip.setTag(originalTag);
                    DatabaseService.saveTrip(trip);

                    Intent intent = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
                    intent.putExtra("TRIP_UPDATE_ID", tripId);
                    broadcaster.sendBroadcast(intent);

                    if (callback != null)
                        callback.onFailure(s);

                }
            });

        } else {
            callback.onFailure("");
        }
    }

    /**
     * Synchronized, so events are handled one at a time on this service; each event calls
     * refreshSchedules(null, true) before anything else.
     */
    public final synchronized void onActivityEvent(ActivityEvent event) {
        queryService.refreshSchedules(null, true);
        Activity activity = event.Activity();
        // Type 3 is handled as a removal, as the log text shows: the stored trip for that drive is
        // deleted in a write transaction and every observer is told.
        if (event.Type() == 3) {
            UUID id = activity.Id();
            Diag.d("TripService", "onActivityEvent ACTIVITY_REMOVED:" + id.toString());

            DatabaseService.writeTransaction(new TripDeleteByDriveTask(id));

            for (ActivityObserver observer : handlers.values()) {
                if (observer != null)
                    observer.onActivityRemoved(id);
            }

        } else if (activity instanceof Drive) {
            Drive drive = (Drive) activity;

            TripService.TripCallback callback = new TripCallback() {
                @Override
                public void accept(BWTrip record) {
                    // The callback runs after generation finishes on the executor, so handlers is
                    // checked at that later time.
                    if (handlers != null) {
                        UUID id = record.getId();

                        // flag the trip when it belongs to an active manual drive
                        ArrayList<Drive> drives = ActivityManager.ActiveManualDrives();
                        // A trip whose id equals an active manual drive's id is flagged, and the
                        // scan stops at the first match.
                        if (drives != null) {
                            Iterator activeIt = drives.iterator();
                            while (true) {
                                if (!activeIt.hasNext()) {
                                    break;
                                }
                                Drive active = (Drive) activeIt.next();
                                if (id.equals(active.Id())) {
                                    record.setManualMonitoring(true);
                                    break;
                                }
                            }
                        }

                        for (ActivityObserver observer : handlers.values()) {
                            if (observer != null)
                                observer.onTripUpdated(record);
                        }
                    }
                }
            };

            TaskExecutor.execute2(new GenerateTripTask(this, drive, callback));
        }
    }

    /**
     * Hands the cached distance to the callback, or starts a load of 200 trips
     * with a distance listener when a distance is known and at least ten
     * seconds old.
     */
    public final void requestDistance(ReportCallback callback) {
        // Example: a lastDistance of 5000 synced 4 s ago is reported as is; the same value synced
        // 12 s ago triggers a reload.
        if (lastDistance == 0 || (System.currentTimeMillis() - lastSyncTime) < 10000L) {

            if (callback != null) {
                ScoreReportRunnable report = new ScoreReportRunnable(callback, lastDistance);
                // The result is posted through callback.fragment rather than delivered on this
                // thread.
                callback.fragment.runOnUiThread(report);
            }

        } else {
            TripsCallback callback2 = new TripDistanceListener(this, callback);
            // The TripDistanceListener receives the loaded trips along with the original callback.
            TaskExecutor.execute2(new TripsLoadTask(this, 200, callback2));
        }
    }

    /**
     * Base class for observers; each instance gets a random id when it is created.
     */
    public static abstract class ActivityObserver {
        public final UUID id = UUID.randomUUID();

        public abstract void onActivityRemoved(UUID uuid);

        public abstract void onTripUpdated(BWTrip bWTrip);
    }
}
