/*
 * Removes all ttTrip rows whose driveId matches the given UUID, returning true only if at least
 * one row was deleted.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import app.storage.TripCursorMapper;

public final class TripDeleteByDriveTask implements DatabaseService.WriteTransaction {
    public final UUID driveId;

    public TripDeleteByDriveTask(UUID driveId) {
        this.driveId = driveId;
    }

    @Override
    public final boolean run() {
        TripCursorMapper tripTable = DatabaseService.tripTable;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        // The UUID is bound in its String.valueOf form through a placeholder rather than
        // concatenated into the clause.
        if (sQLiteDatabase.delete("ttTrip", "driveId = ?", new String[]{String.valueOf(this.driveId)}) > 0) {
            return true;
        }
        return false;
    }
}
