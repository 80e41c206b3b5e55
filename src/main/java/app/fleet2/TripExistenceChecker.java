/*
 * Read transaction that reports whether ttTrip holds any rows, returning Boolean true when the
 * query's cursor count is above zero.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class TripExistenceChecker implements DatabaseService.ReadTransaction {
    @Override
    public <T> T run() {
        SQLiteDatabase db = DatabaseService.database;
        Cursor cursor;
        cursor = db.rawQuery("SELECT  * FROM ttTrip", null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return (T) Boolean.valueOf(result);
    }
}
