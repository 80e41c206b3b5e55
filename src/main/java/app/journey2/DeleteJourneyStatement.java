/*
 * Room deletion adapter that removes one JourneyEntity row by id: Room takes the SQL from
 * createQuery and fills its single placeholder from a Journey through bind.
 */
package app.journey2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
public final class DeleteJourneyStatement extends EntityDeletionOrUpdateAdapter {
    public DeleteJourneyStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `JourneyEntity` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        String id = ((Journey) obj).id;
        // A null id binds SQL NULL, and because `id = NULL` is never true, such a delete matches
        // no row.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
    }
}
