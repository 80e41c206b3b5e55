/*
 * Statement adapter that writes every Dialog2 field as one DialogEntity row, binding the
 * placeholders in the same order as the column list.
 */
package app.chat.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DialogInsertAdapter extends EntityInsertionAdapter {
    public DialogInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is removed and written anew instead
        // of the insert failing.
        return "INSERT OR REPLACE INTO `DialogEntity` (`id`,`title`,`unread_count`,`announcement`,`owner`,`last_message_date`) VALUES (?,?,?,?,?,?)";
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
        String title = dialogEntity.title;
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }
        statement.bindLong(3, dialogEntity.unreadCount);
        // Booleans are stored as 1 or 0, matching the nonzero test DialogDaoImpl uses when reading
        // them back.
        statement.bindLong(4, dialogEntity.announcement ? 1L : 0L);
        statement.bindLong(5, dialogEntity.owner ? 1L : 0L);
        statement.bindLong(6, dialogEntity.lastMessageDate);
    }
}
