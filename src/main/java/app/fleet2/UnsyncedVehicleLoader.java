/*
 * Reads every ttVehicle row with synced = 0 and maps each row with
 * VehicleCursorMapper.readVehicle. Each vehicle is collected in a list and also put into the
 * shared vehicle cache under its id as a SoftReference, so the garbage collector may clear cached
 * entries. Returns the list, which is empty when no row matches.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import app.storage.ScheduleVehicleColumns;
import app.storage.VehicleCursorMapper;

public final class UnsyncedVehicleLoader implements DatabaseService.ReadTransaction {
   public final <T> T run() {
      final VehicleCursorMapper vehicleCursorMapper = DatabaseService.entryCache;
      final SQLiteDatabase sqLiteDatabase = DatabaseService.database;
      final ArrayList vehicles = new ArrayList();
      final Cursor cursor = sqLiteDatabase.query("ttVehicle",
            ScheduleVehicleColumns.vehicleColumns, "synced = 0", null, null,
            null, null);
      if (cursor.moveToFirst()) {
         do {
            final BWVehicle vehicle = VehicleCursorMapper.readVehicle(cursor);
            vehicles.add(vehicle);
            vehicleCursorMapper.vehicleCache.put(vehicle.getId(), new SoftReference((Object)vehicle));
         } while(cursor.moveToNext());
      }

      // The return is an unchecked cast to T, so callers must expect an ArrayList of BWVehicle.
      cursor.close();
      return (T)vehicles;
   }
}
