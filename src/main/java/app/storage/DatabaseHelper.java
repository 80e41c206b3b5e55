/*
 * Defines and versions the SQLite schema for trips, vehicles, vehicle classes, schedules, schedule
 * entries, groups and organizations. The platform helper calls onCreate on a fresh database and
 * onUpgrade when the stored version is lower than 14. The upgrade path drops every table and
 * rebuilds it empty, partly inline and partly through createTables, so no rows survive a version
 * bump. The column order in each CREATE statement matches the projection arrays in the column
 * classes, and the cursor mappers read those arrays by index.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The database is named "tt_database", uses the default cursor factory (null) and has
        // schema version 14. Raising this number makes existing installs run onUpgrade, which
        // wipes all stored data.
        super(context, "tt_database", null, 14);
    }

    // Drops and recreates every table except vehicleClass
    public static void createTables(SQLiteDatabase database) {
        // Each DROP comes first because a plain CREATE TABLE fails when the table already exists.
        // IF EXISTS keeps the drop itself from failing on a database that never had the table.
        database.execSQL("DROP TABLE IF EXISTS ttTrip");
        // The same DDL is repeated in onCreate, so a column change has to be made in both places
        // and also in TripOrgColumns.tripColumns, whose order TripCursorMapper relies on. The
        // UNIQUE id rejects a second row with the same trip id.
        database.execSQL("CREATE TABLE ttTrip(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id TEXT UNIQUE NOT NULL DEFAULT '', tripCategoryId TEXT DEFAULT '', distanceMeters REAL, startAddress TEXT DEFAULT NULL, endAddress TEXT DEFAULT NULL, startTime REAL DEFAULT NULL, endTime REAL DEFAULT NULL, startTimeZone TEXT DEFAULT NULL, endTimeZone TEXT DEFAULT NULL, southWestLat REAL DEFAULT NULL, southWestLng REAL DEFAULT NULL, northEastLat REAL DEFAULT NULL, northEastLng REAL DEFAULT NULL, mapPoints TEXT, driveId TEXT, isDummy INTEGER DEFAULT 0, orgIds TEXT, tag TEXT DEFAULT '', synced INTEGER DEFAULT 0, scoreSafety INTEGER DEFAULT 0, scoreHandling INTEGER DEFAULT 0, scoreFocus INTEGER DEFAULT 0, scoreEco INTEGER DEFAULT 0, scoreEcoGHG INTEGER DEFAULT 0, scoreSpeed INTEGER DEFAULT 0);");
        database.execSQL("DROP TABLE IF EXISTS ttVehicle");
        database.execSQL("CREATE TABLE ttVehicle(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT UNIQUE, vehicleClassId INTEGER NOT NULL DEFAULT 0, label TEXT, isActive INTEGER NOT NULL DEFAULT 1, isDefault INTEGER NOT NULL DEFAULT 0, synced INTEGER DEFAULT 0);");
        database.execSQL("DROP TABLE IF EXISTS schedule");
        // The state column is read back in ScheduleQueries as an ordinal of
        // BWSchedule.ScheduleStateEnum. No unique key is declared here, so inserting the same
        // schedule twice stores two rows.
        database.execSQL("CREATE TABLE schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, orgId INTEGER DEFAULT 0, suggested INTEGER DEFAULT 0, label TEXT DEFAULT NULL, timeZone TEXT DEFAULT NULL, synced INTEGER DEFAULT 0, state INTEGER DEFAULT 0);");
        database.execSQL("DROP TABLE IF EXISTS scheduleEntry");
        // No foreign key constraint is declared, so deleting a schedule row leaves any
        // scheduleEntry rows in place.
        database.execSQL("CREATE TABLE scheduleEntry(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, scheduleOrgId INTEGER DEFAULT 0, scheduleSuggested INTEGER DEFAULT 0, dayOfWeekId TEXT NOT NULL DEFAULT '', start TEXT NOT NULL DEFAULT '', end TEXT NOT NULL DEFAULT '', isActive INTEGER DEFAULT 1);");
        database.execSQL("DROP TABLE IF EXISTS groupTable");
        database.execSQL("CREATE TABLE groupTable(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER UNIQUE, orgId INTEGER DEFAULT 0, name TEXT NOT NULL DEFAULT '', organization TEXT NOT NULL DEFAULT '', contactName TEXT DEFAULT '', contactPhone TEXT DEFAULT '', contactEmail TEXT DEFAULT '');");
        database.execSQL("DROP TABLE IF EXISTS organizationTable");
        database.execSQL("CREATE TABLE organizationTable(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER UNIQUE, name TEXT DEFAULT '', contactName TEXT DEFAULT '', contactPhone TEXT DEFAULT '', contactEmail TEXT DEFAULT '');");
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        // Delegates unchanged to the platform helper, which opens or creates the file and runs
        // onCreate or onUpgrade on first access.
        return super.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Runs only when the database has no version yet, so it issues no DROP. Unlike
        // createTables, it also creates vehicleClass.
        database.execSQL("CREATE TABLE ttTrip(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id TEXT UNIQUE NOT NULL DEFAULT '', tripCategoryId TEXT DEFAULT '', distanceMeters REAL, startAddress TEXT DEFAULT NULL, endAddress TEXT DEFAULT NULL, startTime REAL DEFAULT NULL, endTime REAL DEFAULT NULL, startTimeZone TEXT DEFAULT NULL, endTimeZone TEXT DEFAULT NULL, southWestLat REAL DEFAULT NULL, southWestLng REAL DEFAULT NULL, northEastLat REAL DEFAULT NULL, northEastLng REAL DEFAULT NULL, mapPoints TEXT, driveId TEXT, isDummy INTEGER DEFAULT 0, orgIds TEXT, tag TEXT DEFAULT '', synced INTEGER DEFAULT 0, scoreSafety INTEGER DEFAULT 0, scoreHandling INTEGER DEFAULT 0, scoreFocus INTEGER DEFAULT 0, scoreEco INTEGER DEFAULT 0, scoreEcoGHG INTEGER DEFAULT 0, scoreSpeed INTEGER DEFAULT 0);");
        database.execSQL("CREATE TABLE ttVehicle(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT UNIQUE, vehicleClassId INTEGER NOT NULL DEFAULT 0, label TEXT, isActive INTEGER NOT NULL DEFAULT 1, isDefault INTEGER NOT NULL DEFAULT 0, synced INTEGER DEFAULT 0);");
        database.execSQL("CREATE TABLE vehicleClass(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT NOT NULL DEFAULT '', regionId TEXT NOT NULL DEFAULT '', minWeight INTEGER NOT NULL DEFAULT 0, maxWeight INTEGER NOT NULL DEFAULT 1, regionLabel TEXT NOT NULL DEFAULT '', label TEXT NOT NULL DEFAULT '');");
        database.execSQL("CREATE TABLE schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, orgId INTEGER DEFAULT 0, suggested INTEGER DEFAULT 0, label TEXT DEFAULT NULL, timeZone TEXT DEFAULT NULL, synced INTEGER DEFAULT 0, state INTEGER DEFAULT 0);");
        database.execSQL("CREATE TABLE scheduleEntry(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, scheduleOrgId INTEGER DEFAULT 0, scheduleSuggested INTEGER DEFAULT 0, dayOfWeekId TEXT NOT NULL DEFAULT '', start TEXT NOT NULL DEFAULT '', end TEXT NOT NULL DEFAULT '', isActive INTEGER DEFAULT 1);");
        database.execSQL("CREATE TABLE groupTable(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER UNIQUE, orgId INTEGER DEFAULT 0, name TEXT NOT NULL DEFAULT '', organization TEXT NOT NULL DEFAULT '', contactName TEXT DEFAULT '', contactPhone TEXT DEFAULT '', contactEmail TEXT DEFAULT '');");
        database.execSQL("CREATE TABLE organizationTable(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER UNIQUE, name TEXT DEFAULT '', contactName TEXT DEFAULT '', contactPhone TEXT DEFAULT '', contactEmail TEXT DEFAULT '');");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // vehicleClass is rebuilt here on its own because createTables leaves it alone. Together
        // the two steps recreate all seven tables, empty, whatever oldVersion and newVersion are.
        database.execSQL("DROP TABLE IF EXISTS vehicleClass");
        database.execSQL("CREATE TABLE vehicleClass(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT NOT NULL DEFAULT '', regionId TEXT NOT NULL DEFAULT '', minWeight INTEGER NOT NULL DEFAULT 0, maxWeight INTEGER NOT NULL DEFAULT 1, regionLabel TEXT NOT NULL DEFAULT '', label TEXT NOT NULL DEFAULT '');");
        createTables(database);
    }
}
