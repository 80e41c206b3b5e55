package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import app.storage.ScheduleQueries;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Pushes local vehicles and schedules to the fleet backend, reporting aggregate status. */
public final class SyncUpService implements LaunchAware {

    public DatabaseService database;

    /** Receives completion of {@link #runSyncUp}. */
    public interface SyncUpListener {
        void onSuccess();
        void onFailure();
    }

    /** Counts the items synced by a chain and is notified once the chain has ended. */
    public abstract static class ScheduleSyncCallback {
        /**
         * total is the list size. syncedCount counts only successful steps, so failures show up as
         * syncedCount < total.
         */
        public final int total;
        public int syncedCount = 0;

        public ScheduleSyncCallback(int total) {
            this.total = total;
        }

        public abstract void onComplete();
    }

    /** Aggregate completion callback for {@link #runSyncUp}; success starts true and is and'ed. */
    public abstract static class SyncUpCallback {
        /**
         * Each stage can only clear this flag, never set it back to true.
         */
        public boolean success = true;

        public abstract void onComplete();
    }

    /** Ends the schedule chain: success holds only if every schedule was synced. */
    public final class ScheduleSyncSummary extends ScheduleSyncCallback {
        public final SyncUpCallback callback;

        public ScheduleSyncSummary(int total, SyncUpCallback callback) {
            super(total);
            this.callback = callback;
        }

        @Override
        public final void onComplete() {
            Diag.i("SyncUpService", "runSyncSchedule: " + this.syncedCount + " schedules synced");
            SyncUpCallback syncUpCallback = this.callback;
            if (syncUpCallback != null) {
                // Non-short-circuit and: with 5 schedules and 4 synced this clears success even if
                // every vehicle synced. An empty list gives 0 == 0 and leaves success unchanged.
                syncUpCallback.success = syncUpCallback.success & (this.syncedCount == this.total);
                syncUpCallback.onComplete();
            }
        }
    }

    /**
     * Adapter that wraps a {@link SyncUpListener} as a {@link SyncUpCallback} and emits
     * success/failure to the listener at completion.
     */
    public final class SyncUpCallbackAdapter extends SyncUpCallback {
        public final SyncUpListener listener;

        public SyncUpCallbackAdapter(SyncUpListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onComplete() {
            // With a null listener the outcome is only logged.
            if (this.success) {
                Diag.i("SyncUpService", "runSyncUp OK");
                SyncUpListener l = this.listener;
                if (l != null) {
                    l.onSuccess();
                }
            } else {
                Diag.i("SyncUpService", "runSyncUp KO");
                SyncUpListener l = this.listener;
                if (l != null) {
                    l.onFailure();
                }
            }
        }
    }

    /** Reports the outcome of a single sync step. */
    public interface SyncStepListener {
        void onSuccess();
        void onFailure();
    }

    /** Moves the schedule chain on to the next schedule, counting the finished one if it succeeded. */
    public final class ScheduleSyncStep implements SyncStepListener {
        public final int index;
        public final SyncUpService service;
        public final ScheduleSyncCallback callback;
        public final List list;

        public ScheduleSyncStep(int index, ScheduleSyncCallback callback, SyncUpService service, List list) {
            this.index = index;
            this.service = service;
            this.callback = callback;
            this.list = list;
        }

        /**
         * A failed schedule does not stop the chain. It moves to the next index without counting.
         */
        public final void onFailure() {
            SyncUpService svc = this.service;
            int next = this.index + 1;
            List l = this.list;
            ScheduleSyncCallback cb = this.callback;
            svc.runSyncSchedule(next, l, cb);
        }

        public final void onSuccess() {
            ScheduleSyncCallback cb = this.callback;
            if (cb != null) {
                // With a null callback nothing is counted, but the chain still advances.
                cb.syncedCount += 1;
            }
            SyncUpService svc = this.service;
            int next = this.index + 1;
            List l = this.list;
            svc.runSyncSchedule(next, l, cb);
        }
    }

    /** Moves the vehicle chain on to the next vehicle, counting the finished one if it succeeded. */
    public final class VehicleSyncStep implements SyncStepListener {
        public final int index;
        public final SyncUpService service;
        public final ScheduleSyncCallback callback;
        public final List list;

        public VehicleSyncStep(int index, ScheduleSyncCallback callback, SyncUpService service, List vehicles) {
            this.service = service;
            this.callback = callback;
            this.index = index;
            this.list = vehicles;
        }

        /**
         * A failed vehicle is skipped without counting, and the chain continues.
         */
        public final void onFailure() {
            SyncUpService svc = this.service;
            int next = this.index + 1;
            List l = this.list;
            ScheduleSyncCallback cb = this.callback;
            svc.runSyncVehicles(next, l, cb);
        }

        public final void onSuccess() {
            ScheduleSyncCallback scheduleSyncCallback = this.callback;
            if (scheduleSyncCallback != null) {
                scheduleSyncCallback.syncedCount += 1;
            }
            SyncUpService svc = this.service;
            int next = this.index + 1;
            List l = this.list;
            svc.runSyncVehicles(next, l, scheduleSyncCallback);
        }
    }

    /** Kicks the sync-up chain: vehicles first, then schedules, aggregating success into {@link SyncUpListener}. */
    public final void runSyncUp(SyncUpListener listener) {
        Diag.i("SyncUpService", "runSyncUp");
        SyncUpCallback cbAdapter = new SyncUpCallbackAdapter(listener);

        UnsyncedVehicleLoader vehicleLoader = new UnsyncedVehicleLoader();

        // A null result is treated as a failed read. Success is cleared, but the schedule sync
        // still runs.
        Object result = DatabaseService.readTransaction(vehicleLoader);
        ArrayList vehicles = (ArrayList) result;
        if (vehicles == null) {
            // Always evaluates to false.
            cbAdapter.success = (cbAdapter.success & false) | false;
            runSyncSchedules(cbAdapter);
        } else {
            int total = vehicles.size();
            Diag.i("SyncUpService", "runSyncVehicles: " + total + " vehicles to sync");
            // The completion object receives the vehicle total and the aggregate callback that the
            // schedule stage also ends in.
            ScheduleSyncCallback onAllSynced = new SyncTtVehiclesTask(this, total, cbAdapter);
            runSyncVehicles(0, vehicles, onAllSynced);
        }
    }

    /** Sends a single vehicle to the backend, then advances to the next via the step listener. */
    public final void runSyncVehicles(int index, List<BWVehicle> vehicles, ScheduleSyncCallback callback) {
        // Each step sends one item and moves on only when the backend listener reports. An empty
        // list completes immediately.
        if (index < vehicles.size()) {
            BWVehicle vehicle = (BWVehicle) vehicles.get(index);
            VehicleSyncStep next = new VehicleSyncStep(index, callback, this, vehicles);
            FleetManager.AddVehicle(vehicle.vehicle(), new AddVehicleListener(this, vehicle, next));
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    /** Loads the local schedules and starts the per-schedule sync chain. */
    public final void runSyncSchedules(SyncUpCallback callback) {
        DatabaseService db = this.database;
        // Read the schedules under the database read lock.
        ReentrantReadWriteLock lock = DatabaseService.lock;
        // Every exception inside the try is caught, so the unlock below is reached and the read
        // counts as failed.
        lock.readLock().lock();
        ArrayList schedules;
        try {
            // A closed database is treated as a failed read, not as an empty list.
            if (DatabaseService.database.isOpen()) {
                SQLiteDatabase sqlDb = DatabaseService.database;
                schedules = ScheduleQueries.querySchedules(sqlDb, false, true);
                // Schedule data and state are attached under the same read lock as the schedule
                // query.
                DatabaseService.attachScheduleEntries(db, schedules);
                DatabaseService.attachScheduleOrganizations(db, schedules);
            } else {
                schedules = null;
            }
        } catch (Exception e) {
            Diag.e("DatabaseService", "readDbTransaction failed", e);
            schedules = null;
        }
        lock.readLock().unlock();
        if (schedules == null) {
            // A failed read clears success and completes at once, syncing no schedules.
            callback.success = (callback.success & false) | false;
            callback.onComplete();
        } else {
            int total = schedules.size();
            Diag.i("SyncUpService", "runSyncSchedule: " + total + " schedules to sync");
            ScheduleSyncCallback listener = new ScheduleSyncSummary(total, callback);
            runSyncSchedule(0, schedules, listener);
        }
    }

    /** Syncs one {@link BWSchedule} to the backend, then advances to the next via the step listener. */
    public final void runSyncSchedule(int index, List<BWSchedule> schedules, ScheduleSyncCallback callback) {
        // Schedules are sent one at a time. The next one starts only after FleetManager reports on
        // the current one.
        if (index < schedules.size()) {
            BWSchedule schedule = (BWSchedule) schedules.get(index);
            ScheduleSyncStep next = new ScheduleSyncStep(index, callback, this, schedules);
            FleetManager.SetSchedule(schedule.schedule(), new ScheduleSyncListener(this, schedule, next));
        } else if (callback != null) {
            callback.onComplete();
        }
    }
}
