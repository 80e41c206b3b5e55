/*
 * Upserts one vehicle into ttVehicle inside a write transaction and keeps the shared
 * soft-reference cache in step. It looks in the cache first, then falls back to a one-row query by
 * uuid and caches any row it finds. When a row exists it updates it, otherwise it inserts one.
 * Afterwards the given vehicle replaces the cache entry.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicle;

import java.util.Objects;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;

import app.storage.ScheduleVehicleColumns;
import app.storage.VehicleCursorMapper;

public final class SaveVehicleTask implements DatabaseService.WriteTransaction {
    public final BWVehicle vehicle;
    /**
     * Written unchanged into the synced column on both insert and update.
     */
    public final int synced;

    public SaveVehicleTask(BWVehicle bWVehicle, int i) {
        this.vehicle = bWVehicle;
        this.synced = i;
    }

    @Override
    public final boolean run() {
        VehicleCursorMapper vehicleCursorMapper = DatabaseService.entryCache;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        BWVehicle bWVehicle = this.vehicle;
        Objects.toString(bWVehicle.getId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", String.valueOf(bWVehicle.getId()));
        contentValues.put("vehicleClassId", bWVehicle.getVehicleClassId());
        contentValues.put("label", bWVehicle.getLabel());
        contentValues.put("isActive", Boolean.valueOf(bWVehicle.isActive()));
        contentValues.put("isDefault", Boolean.valueOf(bWVehicle.isDefault()));
        contentValues.put("synced", Integer.valueOf(this.synced));
        UUID id = bWVehicle.getId();
        HashMap hashMap = vehicleCursorMapper.vehicleCache;
        SoftReference softReference = (SoftReference) hashMap.get(id);
        // A soft reference can be cleared by the garbage collector, so a key that is present can
        // still yield null and force the database lookup.
        BWVehicle existing = softReference != null ? (BWVehicle) softReference.get() : null;
        if (existing == null) {
            Cursor query = sQLiteDatabase.query("ttVehicle", ScheduleVehicleColumns.vehicleColumns, "uuid = ? ", new String[]{String.valueOf(id)}, null, null, null, "1");
            if (query.moveToFirst()) {
                BWVehicle readVehicle = VehicleCursorMapper.readVehicle(query);
                hashMap.put(readVehicle.getId(), new SoftReference(readVehicle));
                existing = readVehicle;
            }
            query.close();
        }
        boolean saved;
        if (existing != null) {
            // Update succeeds when at least one row changed; insert returns -1 on error, so any
            // other row id counts as success.
            saved = sQLiteDatabase.update("ttVehicle", contentValues, "uuid = ?", new String[]{String.valueOf(bWVehicle.getId())}) > 0;
        } else {
            saved = sQLiteDatabase.insert("ttVehicle", null, contentValues) != -1;
        }
        // The given vehicle goes into the cache whether or not the write succeeded.
        hashMap.put(bWVehicle.getId(), new SoftReference(bWVehicle));
        return saved;
    }
}
