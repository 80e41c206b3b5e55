/*
 * Statement adapter that deletes a DialogEntity row by id alone, binding only the entity's id and
 * ignoring its other fields. A null id binds NULL, which matches no row.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DialogDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public DialogDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `DialogEntity` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        Dialog2 dialogEntity = (Dialog2) obj;
        String id = dialogEntity.id;
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
    }
}
