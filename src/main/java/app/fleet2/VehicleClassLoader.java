/*
 * Read transaction that loads every row of the vehicleClass table into a list. While reading, it
 * stores a soft reference to each class in the shared VehicleClassCache map. The garbage collector
 * may drop these cached entries under memory pressure, while the returned list holds the classes
 * strongly.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import app.storage.TableColumns;
import app.storage.VehicleClassCache;

import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class VehicleClassLoader implements DatabaseService.ReadTransaction {
    @Override
    public <T> T run() {
        VehicleClassCache vccache = DatabaseService.jobCache;
        SQLiteDatabase db = DatabaseService.database;

        ArrayList<BWVehicleClass> vehicleClasses = new ArrayList<>();
        Cursor cursor;

        cursor = db.query("vehicleClass", TableColumns.vehicleClassColumns, null, null, null, null, null);
        // An empty table skips the loop and returns an empty list.
        if( cursor.moveToFirst() ) {
            do {
                BWVehicleClass bwVehicleClass = VehicleClassCache.readVehicleClass(cursor);
                vehicleClasses.add(bwVehicleClass);
                // Cache by "<id>_<regionId>"
                HashMap cache = vccache.cache;
                String regionId = bwVehicleClass.getRegionId();
                // The key is the id, an underscore and the region id, so class 4 in region "eu" is
                // stored under "4_eu"; a repeated key replaces the earlier entry.
                cache.put(bwVehicleClass.getId() + "_" + regionId, new SoftReference<>(bwVehicleClass));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return (T) vehicleClasses;
    }
}
