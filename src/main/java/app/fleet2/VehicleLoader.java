/*
 * Finds the active vehicle. It first scans the soft-reference cache for a live vehicle whose
 * isActive is true; if none is found, it queries ttVehicle for a single row with isActive = 1 and
 * caches the result. The vehicle's class is then attached from the job cache with the "US"
 * argument, and the vehicle is returned, or null if none was found.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.ScheduleVehicleColumns;
import app.storage.VehicleCursorMapper;

import com.talvolia.datamodel.BWVehicle;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;

public final class VehicleLoader implements DatabaseService.ReadTransaction {

    @Override
    public final <T> T run() {

        // Try to find an active vehicle in cache first

        BWVehicle vehicle = null;
        HashMap<UUID, SoftReference<BWVehicle>> vehicleCache = DatabaseService.entryCache.vehicleCache;

        // References cleared by the garbage collector are skipped. If several cached vehicles are
        // active, HashMap order decides which one is returned.
        for (SoftReference<BWVehicle> reference : vehicleCache.values()) {
            BWVehicle vehicle1 = reference.get();
            if (vehicle1 == null) {
                continue;
            }
            if (vehicle1.isActive()) {
                vehicle = vehicle1;
                break;
            }
        }

        //  If no active vehicle in cache, query the database

        if (vehicle == null) {
            SQLiteDatabase database = DatabaseService.database;

            // The last argument limits the query to one row.
            Cursor cursor = database.query("ttVehicle",
                    ScheduleVehicleColumns.vehicleColumns,
                    "isActive = 1",
                    null,
                    null,
                    null,
                    null,
                    "1"
            );

            if (cursor.moveToFirst()) {

                vehicle = VehicleCursorMapper.readVehicle(cursor);

                //  Add to cache for future lookups

                vehicleCache.put(vehicle.getId(), new SoftReference<>(vehicle));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        //  Retrieve the vehicle class record for the vehicle found

        if (vehicle != null) {
            // The class is looked up on every call, including for a vehicle taken from the cache.
            vehicle.setBwVehicleClass(DatabaseService.jobCache.getVehicleClass(DatabaseService.database, vehicle.getVehicleClassId(), "US"));
            return (T) vehicle;
        }
        return null;
    }
}
