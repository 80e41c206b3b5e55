/*
 * Keeps one process-wide SQLite connection and its table helpers in static fields that
 * initDatabase fills, and every other method assumes it has run. Readers take the shared read
 * lock, check that the connection is open and turn a closed database or any exception into null.
 * Writers go through writeTransaction, which holds the exclusive write lock around one SQLite
 * transaction. The attach helpers run inside those reads and add schedule entries and
 * organizations with one extra query per item. close and the schema upgrade also take the write
 * lock, so they wait for running work.
 */
package app.fleet2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.KeyValueStore;
import app.storage.DatabaseHelper;
import app.storage.ScheduleQueries;
import app.storage.TripCursorMapper;
import app.storage.TripOrgColumns;
import app.storage.VehicleClassCache;
import app.storage.VehicleCursorMapper;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Diag;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Owns the single shared SQLite connection and its table helpers, all static. Every access goes
 * through the static read/write lock.
 */
public final class DatabaseService implements Closeable, LaunchAware {
    /**
     * initDatabase builds DatabaseHelper from this field; the Context passed to initDatabase only
     * reaches KeyValueStore.
     */
    public Context context;
    /**
     * A fair lock hands out access roughly in arrival order, so a steady stream of readers cannot
     * starve a waiting writer.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    /**
     * These static fields stay null until initDatabase runs, and each call to it replaces them
     * with new instances.
     */
    public static DatabaseHelper dbHelper;
    /**
     * The one connection every method uses; close() closes it but keeps the reference, so later
     * reads and writes see isOpen() false.
     */
    public static SQLiteDatabase database;
    public static TripCursorMapper tripTable;
    public static VehicleCursorMapper entryCache;
    public static VehicleClassCache jobCache;
    public static GroupDao scheduleTable;
    public static ScheduleQueries tripQuery;
    public static GroupDao auxScheduleTable;
    public static OrgDao organizationTable;

    /**
     * Called from getTrips with the read lock held. Each schedule gets the entry rows that match
     * its org id and suggested flag.
     */
    public static void attachScheduleEntries(DatabaseService appDatabase, ArrayList arrayList) {
        // The list is raw: each element is cast to BWSchedule, so any other element throws
        // ClassCastException, which getTrips catches and turns into null.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            BWSchedule bWSchedule = (BWSchedule) it.next();
            GroupDao groupDao = scheduleTable;
            SQLiteDatabase sQLiteDatabase = database;
            int orgId = bWSchedule.getOrgId();
            boolean suggested = bWSchedule.getSuggested();
            // One query per schedule, so n schedules cost n extra queries on top of
            // querySchedules.
            Iterator<BWScheduleEntry> it2 = GroupDao.queryScheduleEntries(sQLiteDatabase, orgId, suggested).iterator();
            while (it2.hasNext()) {
                BWScheduleEntry next = it2.next();
                // Entries are applied by day of week, with their start, end and active flag.
                bWSchedule.updateEntry(next.getDayOfWeekId(), next.getStart(), next.getEnd(), next.isActive());
            }
        }
    }

    /**
     * Same precondition as attachScheduleEntries. An organization that is not found is set as
     * whatever getOrganizationById returns.
     */
    public static void attachScheduleOrganizations(DatabaseService appDatabase, ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            BWSchedule bWSchedule = (BWSchedule) it.next();
            OrgDao orgDao = organizationTable;
            SQLiteDatabase sQLiteDatabase = database;
            int orgId = bWSchedule.getOrgId();
            // One lookup per schedule; since getOrganizationById returns null for an unknown id,
            // such a schedule is left with a null organisation.
            bWSchedule.setBwOrganisation(OrgDao.getOrganizationById(sQLiteDatabase, orgId));
        }
    }

    /**
     * Ids with no stored organization are skipped, so a trip can end up with fewer organizations
     * than ids.
     */
    public static void attachOrganizations(BWTrip bWTrip) {
        // Gets the read lock only from its caller (getTrip); it queries database directly and does
        // not check isOpen itself.
        Iterator<Integer> it = bWTrip.getOrganizationIds().iterator();
        while (it.hasNext()) {
            Integer next = it.next();
            OrgDao orgDao = organizationTable;
            SQLiteDatabase sQLiteDatabase = database;
            int intValue = next.intValue();
            BWOrganization organizationById = OrgDao.getOrganizationById(sQLiteDatabase, intValue);
            if (organizationById != null) {
                bWTrip.addOrganization(organizationById);
            }
        }
    }

    /**
     * Taking the write lock makes close wait until running reads and write transactions are
     * finished.
     */
    @Override
    public final void close() {
        ReentrantReadWriteLock reentrantReadWriteLock = lock;
        reentrantReadWriteLock.writeLock().lock();
        try {
            // After this, readTransaction, getTrips and getOrganization return null and
            // writeTransaction returns false, because each checks isOpen first.
            database.close();
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Creates the helpers and opens the database. If the stored schema version is not 14, it runs
     * the upgrade in one transaction and requests a sync down.
     */
    public final void initDatabase(Context context2) {
        KeyValueStore keyValueStore = (KeyValueStore) KeyValueStore.getInstance(context2);
        // With no stored version, i stays -1 even though 14 is written below. The upgrade block
        // therefore still runs, with -1 as the old version.
        int i = -1;
        // Stored 13: i becomes 13 and onUpgrade runs from 13 to 14. Stored 14: the upgrade block
        // is skipped.
        if (keyValueStore.preferences.contains("keyDBVersion")) {
            i = keyValueStore.preferences.getInt("keyDBVersion", -1);
        } else {
            keyValueStore.preferences.edit().putInt("keyDBVersion", 14).apply();
        }
        // The helpers are rebuilt on every call and must exist before the upgrade below, which
        // clears their caches.
        dbHelper = new DatabaseHelper(this.context);
        tripTable = new TripCursorMapper();
        entryCache = new VehicleCursorMapper();
        jobCache = new VehicleClassCache();
        scheduleTable = new GroupDao();
        tripQuery = new ScheduleQueries();
        auxScheduleTable = new GroupDao();
        organizationTable = new OrgDao();
        database = dbHelper.getWritableDatabase();
        if (i != 14) {
            // The new version is stored before the upgrade runs. A throwing upgrade is therefore
            // not started again on the next launch.
            keyValueStore.preferences.edit().putInt("keyDBVersion", 14).apply();
            ReentrantReadWriteLock reentrantReadWriteLock = lock;
            reentrantReadWriteLock.writeLock().lock();
            boolean z = false;
            try {
                try {
                    // Reopen in case close() ran since the open above.
                    if (!database.isOpen()) {
                        database = dbHelper.getWritableDatabase();
                    }
                    // From here on z is true, so every failing path ends this transaction without
                    // marking it successful, which rolls the upgrade back.
                    database.beginTransaction();
                    z = true;
                    // Caches are cleared so no entries read under the old schema survive the
                    // upgrade.
                    entryCache.vehicleCache.clear();
                    jobCache.cache.clear();
                    DatabaseHelper databaseHelper = dbHelper;
                    SQLiteDatabase sQLiteDatabase = database;
                    try {
                        // One IllegalStateException gets a single retry. A second one is logged
                        // and swallowed, and the transaction is still committed.
                        databaseHelper.onUpgrade(sQLiteDatabase, i, 14);
                    } catch (IllegalStateException illegalStateException) {
                        Diag.ThrowableString("IllegalStateException", illegalStateException);
                        try {
                            databaseHelper.onUpgrade(sQLiteDatabase, i, 14);
                        } catch (IllegalStateException e) {
                            Diag.ThrowableString("IllegalStateException", illegalStateException);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (RuntimeException e2) {
                    Diag.e("DatabaseService", "dropAndRecreateDB failed:", e2);
                    throw e2;
                }
            } catch (Throwable th) {
                // endTransaction only runs if beginTransaction did. The write lock is always
                // released before rethrowing.
                if (z) {
                    database.endTransaction();
                }
                reentrantReadWriteLock.writeLock().unlock();
                throw th;
            }
            // Normal path: setTransactionSuccessful ran, so this commits the upgrade before the
            // lock is released.
            database.endTransaction();
            reentrantReadWriteLock.writeLock().unlock();
            // Requests a full sync down after a schema change. The sync-down listeners clear this
            // flag on success.
            keyValueStore.preferences.edit().putBoolean("keyNeedSyncDown", true).apply();
        }
    }

    /**
     * Returns null if the database is closed or anything throws. Callers must treat null as a
     * failure, not as an empty list.
     */
    public final ArrayList getTrips(boolean z) {
        ArrayList arrayList;
        ReentrantReadWriteLock reentrantReadWriteLock = lock;
        reentrantReadWriteLock.readLock().lock();
        try {
            // Checked under the read lock, so close(), which needs the write lock, cannot close
            // the connection between this check and the queries.
            if (database.isOpen()) {
                ScheduleQueries scheduleQueries = tripQuery;
                // z is passed through to querySchedules unchanged.
                arrayList = ScheduleQueries.querySchedules(database, z, false);
                attachScheduleEntries(this, arrayList);
                attachScheduleOrganizations(this, arrayList);
            } else {
                arrayList = null;
            }
        } catch (Exception e) {
            Diag.e("DatabaseService", "readDbTransaction failed", e);
            arrayList = null;
        }
        // Reached on every path, because every Exception is caught above.
        reentrantReadWriteLock.readLock().unlock();
        return arrayList;
    }

    /**
     * Reads at most one trip by id, with a limit of "1". Returns null when no trip matches, the
     * database is closed or the query fails.
     */
    public final BWTrip getTrip(UUID uuid) {
        return (BWTrip) readTransaction(new ReadTransaction() {
            @Override
            public final <T> T run() {
                BWTrip bWTrip;
                TripCursorMapper tripTable = DatabaseService.tripTable;
                SQLiteDatabase sQLiteDatabase = DatabaseService.database;
                // String.valueOf turns a null uuid into "null", which matches no row, so
                // getTrip(null) returns null.
                Cursor query = sQLiteDatabase.query("ttTrip", TripOrgColumns.tripColumns, "id = ? ", new String[]{String.valueOf(uuid)}, null, null, null, "1");
                if (query.moveToFirst()) {
                    bWTrip = TripCursorMapper.readTrip(query);
                } else {
                    bWTrip = null;
                }
                // The cursor is closed before attachOrganizations issues its own queries.
                // Everything still runs under the read lock held by readTransaction.
                query.close();
                if (bWTrip != null) {
                    DatabaseService.attachOrganizations(bWTrip);
                }
                return (T) bWTrip;
            }
        });
    }

    /**
     * Called with the write lock held, when the user signs out: every table but vehicleClass is
     * dropped and recreated in one transaction, and the vehicle cache is cleared with them.
     */
    public static void dropAndRecreateUserSpecificDB() {
        database.beginTransaction();
        try {
            // Clearing the in-memory cache is not undone if createTables throws and the
            // transaction rolls back.
            entryCache.vehicleCache.clear();
            DatabaseHelper.createTables(database);
            database.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful this rolls back; the exception from createTables
            // still propagates to the caller.
            database.endTransaction();
        }
    }

    public static void saveTrip(BWTrip bWTrip) {
        // The boolean from writeTransaction is dropped, so callers cannot tell whether the trip
        // was committed.
        writeTransaction(new TripSaveTask2(bWTrip));
    }

    /**
     * Null covers three cases: no such organization, a closed database, or a failed query.
     */
    public static BWOrganization getOrganization(int i) {
        BWOrganization bWOrganization;
        ReentrantReadWriteLock reentrantReadWriteLock = lock;
        reentrantReadWriteLock.readLock().lock();
        try {
            // Same pattern as readTransaction, inlined: a closed database or a thrown exception
            // both give null, and the lock is released on every path.
            if (database.isOpen()) {
                OrgDao orgDao = organizationTable;
                SQLiteDatabase sQLiteDatabase = database;
                bWOrganization = OrgDao.getOrganizationById(sQLiteDatabase, i);
            } else {
                bWOrganization = null;
            }
        } catch (Exception e) {
            Diag.e("DatabaseService", "readDbTransaction failed", e);
            bWOrganization = null;
        }
        reentrantReadWriteLock.readLock().unlock();
        return bWOrganization;
    }

    /**
     * Runs the reader under the shared read lock, so it can overlap other readers but never a
     * writer. A closed database or any exception yields null.
     */
    public static Object readTransaction(ReadTransaction readTransaction) {
        Object obj;
        ReentrantReadWriteLock reentrantReadWriteLock = lock;
        reentrantReadWriteLock.readLock().lock();
        try {
            if (database.isOpen()) {
                // run() must not call writeTransaction: a thread holding the read lock cannot take
                // the write lock, so it would block forever.
                obj = readTransaction.run();
            } else {
                obj = null;
            }
        } catch (Exception e) {
            Diag.e("DatabaseService", "readDbTransaction failed", e);
            obj = null;
        }
        reentrantReadWriteLock.readLock().unlock();
        return obj;
    }

    /**
     * Commits only when run() returns true. A false result or an exception rolls back, and the
     * method then returns false.
     */
    public static boolean writeTransaction(WriteTransaction writeTransaction) {
        // z marks an open transaction and z2 holds the result; both start false, so a closed
        // database returns false without touching SQLite.
        boolean z = false;
        boolean z2 = false;
        ReentrantReadWriteLock reentrantReadWriteLock = lock;
        reentrantReadWriteLock.writeLock().lock();
        try {
            if (database.isOpen()) {
                database.beginTransaction();
                z = true;
                // run() executes with the write lock held, so every reader and writer waits until
                // it returns.
                boolean run = writeTransaction.run();
                z2 = run;
                if (run) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // An exception before run() returned leaves z2 false, so the method reports failure
            // after the rollback below.
            Diag.e("DatabaseService", "writeDbTransaction failed:", e);
        }
        // Without setTransactionSuccessful, endTransaction rolls back everything run() wrote.
        if (z) {
            database.endTransaction();
        }
        // Released on every path, since every Exception is caught above.
        reentrantReadWriteLock.writeLock().unlock();
        return z2;
    }

    /**
     * T is chosen at the call site; readTransaction returns it as Object, so callers cast it, as
     * getTrip does.
     */
    public interface ReadTransaction {
        <T> T run();
    }

    /**
     * Implementations return true to commit and false to roll back.
     */
    public interface WriteTransaction {
        boolean run();
    }
}
