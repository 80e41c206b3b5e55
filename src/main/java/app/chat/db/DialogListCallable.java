/*
 * Runs a Room query for conversations and turns every row into a Dialog2 through
 * DialogSingleCallable.read, so both readers map columns the same way. For each row without a
 * title it runs a second raw query to build participantNames, so every untitled conversation costs
 * one extra query. Both cursors are closed on every path, including a thrown exception.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.SpannableUtils;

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
            // getColumnIndexOrThrow throws when the query lacks one of these columns, so any query
            // passed in must select all six.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
            int announcementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int lastMessageDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_message_date");
            List<Dialog2> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Dialog2 dialog = DialogSingleCallable.read(cursor, idIndex, titleIndex, unreadCountIndex, announcementIndex, ownerIndex, lastMessageDateIndex);
                // Named as the messages screen names it: the other participants' names, or their ids.
                if (SpannableUtils.isNullOrEmpty(dialog.title)) dialog.participantNames = Dialog2.joinUserNames(otherUsers(dialog.id));
                result.add(dialog);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private List<String> otherUsers(String dialogId) {
        // is_me=0 drops the current user, so a two-person conversation is named after the other
        // person alone. A conversation with no other members yields an empty list, and String.join
        // then makes the name the empty string.
        Cursor users = dao.database.query("SELECT UserEntity.id, UserEntity.name FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id = DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=? AND UserEntity.is_me=0", new Object[]{dialogId});
        try {
            return DialogUserDaoImpl.names(users);
        } finally {
            users.close();
        }
    }
}
