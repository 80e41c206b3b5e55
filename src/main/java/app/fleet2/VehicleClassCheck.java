package app.fleet2;

import android.database.Cursor;

/**
 * Checks if there are any vehicle classes in the database or cache.
 * Returns true when at least one entry exists.
 */
public final class VehicleClassCheck implements DatabaseService.ReadTransaction {

    @Override
    public final <T> T run() {
        Cursor cursor;

        // A non-empty cache is taken as proof that rows exist, so the query is skipped.
        if (DatabaseService.jobCache.cache.size() > 0) {
            return (T) Boolean.TRUE;
        }

        boolean result;
        cursor = DatabaseService.database.rawQuery("SELECT  * FROM vehicleClass", null);
        // Only the row count is used.
        result = cursor.getCount() > 0;
        cursor.close();

        return (T) Boolean.valueOf(result);
    }
}
