/*
 * Statement adapter that rewrites all six DialogEntity columns of the row whose id equals the
 * entity's id; when no such row exists, nothing changes.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DialogUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public DialogUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and undo its changes, which
        // DialogDaoImpl.update then sees as an exception.
        return "UPDATE OR ABORT `DialogEntity` SET `id` = ?,`title` = ?,`unread_count` = ?,`announcement` = ?,`owner` = ?,`last_message_date` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        Dialog2 dialogEntity = (Dialog2) obj;
        String newId = dialogEntity.id;
        if (newId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, newId);
        }
        String title = dialogEntity.title;
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }
        statement.bindLong(3, dialogEntity.unreadCount);
        statement.bindLong(4, dialogEntity.announcement ? 1L : 0L);
        statement.bindLong(5, dialogEntity.owner ? 1L : 0L);
        statement.bindLong(6, dialogEntity.lastMessageDate);
        // Position 7 fills the WHERE clause from the same id field as position 1, so the id is set
        // to its own value and only the other five columns actually change.
        String id = dialogEntity.id;
        if (id == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, id);
        }
    }
}
