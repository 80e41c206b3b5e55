/*
 * Trims the ttTrip table down to the 30 trips with the latest endTime, deleting the rest in one
 * statement.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import app.storage.TripCursorMapper;

public final class TripPruneTask implements DatabaseService.WriteTransaction {
    public final long keepCount;

    public TripPruneTask() {
        this.keepCount = 30L;
    }

    @Override
    public final boolean run() {
        TripCursorMapper tripTable = DatabaseService.tripTable;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        // The subquery keeps the keepCount newest ids by endTime. With 45 trips, 15 are deleted
        // and true is returned; with 30 or fewer, nothing is deleted and false is returned.
        if (sQLiteDatabase.delete("ttTrip", "id NOT IN (SELECT id FROM ttTrip ORDER BY endTime DESC LIMIT " + String.valueOf(this.keepCount) + ")", (String[]) null) > 0) {
            return true;
        }
        return false;
    }
}
