/*
 * Deletes every ttTrip row with isDummy = 1 inside a write transaction. Returns true only when at
 * least one row was removed, and false when there are no dummy trips.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import app.storage.TripCursorMapper;

public final class DummyTripDeleteTask implements DatabaseService.WriteTransaction {
    public DummyTripDeleteTask() {
    }

    @Override
    public final boolean run() {
        TripCursorMapper tripTable = DatabaseService.tripTable;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        if (sQLiteDatabase.delete("ttTrip", "isDummy = 1", (String[]) null) > 0) {
            return true;
        }
        return false;
    }
}
