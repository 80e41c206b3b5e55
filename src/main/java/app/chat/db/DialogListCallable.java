package app.chat.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row of the query as a Dialog2, in cursor order. The query is kept for later runs of the live data.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DialogListCallable implements Callable<List<Dialog2>> {
    public final DialogDaoImpl dao;
    public final RoomSQLiteQuery query;

    public DialogListCallable(DialogDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<Dialog2> call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
            int announcementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int lastMessageDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_message_date");
            List<Dialog2> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(DialogSingleCallable.read(cursor, idIndex, titleIndex, unreadCountIndex, announcementIndex, ownerIndex, lastMessageDateIndex));
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
