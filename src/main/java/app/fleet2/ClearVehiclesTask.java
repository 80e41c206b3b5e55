/*
 * Empties the vehicle store as a write transaction: it clears the in-memory vehicle cache, then
 * deletes every ttVehicle row.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import app.storage.VehicleCursorMapper;

public final class ClearVehiclesTask implements DatabaseService.WriteTransaction {
    @Override
    public final boolean run() {
        VehicleCursorMapper vehicleCursorMapper = DatabaseService.entryCache;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        vehicleCursorMapper.vehicleCache.clear();
        // The where clause "1" matches every row, and any non-negative deleted count, including
        // zero for an empty table, counts as success.
        if (sQLiteDatabase.delete("ttVehicle", "1", null) >= 0) {
            return true;
        }
        return false;
    }
}
