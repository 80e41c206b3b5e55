/*
 * Shared Room statement that deletes every JourneyEntity row whose cache column equals the value
 * bound at position 1 before execution.
 */
package app.journey2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteJourneysByCacheStatement extends SharedSQLiteStatement {
    public DeleteJourneysByCacheStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM JourneyEntity WHERE cache=?";
    }
}
