/*
 * Write transaction that stores one vehicle class in the vehicleClass table, keyed by id and
 * region id. It uses the database and cache held statically by DatabaseService, and it refreshes
 * the cache entry after the row write.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.storage.VehicleClassCache;

import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;

/**
 * The actual write logic for saving a vehicle class.
 * Inserts or updates the row, then updates the cache.
 */
public final class VehicleClassSaver implements DatabaseService.WriteTransaction {

    public final BWVehicleClass vehicleClass;

    public VehicleClassSaver(BWVehicleClass vc) {
        this.vehicleClass = vc;
    }

    @Override
    public final boolean run() {
        final VehicleClassCache cache = DatabaseService.jobCache;
        final SQLiteDatabase database = DatabaseService.database;
        boolean updated;
        ContentValues values;
        BWVehicleClass bwVehicleClass;

        values = new ContentValues();
        bwVehicleClass = this.vehicleClass;

        values.put("id", bwVehicleClass.getId());
        values.put("regionId", bwVehicleClass.getRegionId());
        values.put("minWeight", Integer.valueOf(bwVehicleClass.getMinWeight()));
        values.put("maxWeight", Integer.valueOf(bwVehicleClass.getMaxWeight()));
        values.put("regionLabel", bwVehicleClass.getRegionLabel());
        values.put("label", bwVehicleClass.getLabel());

        // Existence is checked through the cache, with the database passed in. If a row is found,
        // it is updated by id and region; otherwise a new row is inserted.
        if (cache.getVehicleClass(database, bwVehicleClass.getId(), bwVehicleClass.getRegionId()) != null) {
            updated = database.update("vehicleClass", values, "id = ? AND regionId = ? ", new String[] {
                    String.valueOf(bwVehicleClass.getId()),
                    String.valueOf(bwVehicleClass.getRegionId())
            }) > 0;
        } else {
            // insert returns -1 on error, so any other row id counts as written.
            updated = database.insert("vehicleClass", null, values) != -1L;
        }

        bwVehicleClass = this.vehicleClass;
        String regionId = bwVehicleClass.getRegionId();
        // The cache is refreshed whatever the write result. Keys join the id and region with an
        // underscore; for example, id 7 in region "EU" gives "7_EU". The SoftReference lets the
        // garbage collector drop the entry under memory pressure.
        cache.cache.put(bwVehicleClass.getId() + "_" + regionId, new SoftReference<>(bwVehicleClass));
        return updated;
    }
}
