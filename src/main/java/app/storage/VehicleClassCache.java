/*
 * Looks up a vehicle class by id and region. Repeat lookups are served from an in-memory map of
 * soft references, and the code falls back to the vehicleClass table on a miss or after the
 * garbage collector has cleared an entry.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class VehicleClassCache {
    // Keyed by "<id>_<regionId>"
    public final HashMap cache = new HashMap();

    public static BWVehicleClass readVehicleClass(Cursor cursor) {
        return new BWVehicleClass(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
    }

    public final BWVehicleClass getVehicleClass(SQLiteDatabase database, String id, String regionId) {
        BWVehicleClass vehicleClass = null;
        SoftReference softReference = (SoftReference) this.cache.get(id + "_" + regionId);
        if (softReference != null) {
            vehicleClass = (BWVehicleClass) softReference.get();
            if (vehicleClass != null) {
                return vehicleClass;
            }
        }
        // The last argument "1" is the LIMIT, so at most one row comes back. When no row matches,
        // the method returns null and caches nothing, so every later call for that pair queries
        // the table again.
        Cursor cursor = database.query("vehicleClass", TableColumns.vehicleClassColumns, "id = ? AND regionId = ?", new String[]{id, regionId}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            vehicleClass = readVehicleClass(cursor);
            // The key is rebuilt from the loaded object's getId and getRegionId, for example
            // "A_EU". The SoftReference lets the collector reclaim the class under memory
            // pressure, and the next call then reloads it.
            this.cache.put(vehicleClass.getId() + "_" + vehicleClass.getRegionId(), new SoftReference(vehicleClass));
        }
        cursor.close();
        return vehicleClass;
    }
}
