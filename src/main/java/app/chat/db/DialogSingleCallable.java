/*
 * Runs a Room query for a single conversation and maps its first row through read, which
 * DialogListCallable also uses for every row. Any further rows are ignored, and the cursor is
 * closed even when reading throws.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Reads the first row of the query as a Dialog2, or null when there is none. The query is kept for later runs of the live data.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DialogSingleCallable implements Callable<Dialog2> {
    public final DialogDaoImpl dao;
    public final RoomSQLiteQuery query;

    public DialogSingleCallable(DialogDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    // Column indexes come from the caller, so they are looked up once per query, not once per row.
    // Integer flags become true when non-zero, and a SQL NULL id or title stays null.
    static Dialog2 read(Cursor cursor, int idIndex, int titleIndex, int unreadCountIndex, int announcementIndex, int ownerIndex, int lastMessageDateIndex) {
        // The constructor takes id, title, announcement, unread count, owner, an order that
        // differs from the index parameters; both index arguments are ints, so a swapped pair
        // would still compile.
        Dialog2 entity = new Dialog2(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.getInt(announcementIndex) != 0, cursor.getInt(unreadCountIndex), cursor.getInt(ownerIndex) != 0);
        // Set after construction because the constructor takes no date.
        entity.lastMessageDate = cursor.getLong(lastMessageDateIndex);
        return entity;
    }

    @Override
    public Dialog2 call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
            int announcementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int lastMessageDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_message_date");
            Dialog2 result = null;
            if (cursor.moveToFirst()) {
                result = read(cursor, idIndex, titleIndex, unreadCountIndex, announcementIndex, ownerIndex, lastMessageDateIndex);
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
