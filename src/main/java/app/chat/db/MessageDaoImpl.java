/*
 * Builds the LiveData message queries of the chat screens on Room. Each public query binds its
 * arguments through messagesQuery and hands the pooled query to a callable. The invalidation
 * tracker reruns that callable whenever UserEntity or MessageEntity changes, so the queries are
 * kept, not released. The true flag runs every load in a transaction, so the message query and the
 * attachUsers lookup see the same data.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

/**
 * Room implementation of the live message queries. Each message comes with its sender, loaded by
 * attachUsers in one query per result.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDaoImpl implements ChatQueries {
    public final RoomDatabase database;

    public MessageDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    // Binds the dialog or user id at 1 and, only when index is given, the index at 2. The argument
    // count follows the same rule, so SQL with two placeholders must get a non-null index.
    static RoomSQLiteQuery messagesQuery(String sql, String dialogOrUser, Long index) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, index == null ? 1 : 2);
        if (dialogOrUser == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dialogOrUser);
        }
        if (index != null) {
            query.bindLong(2, index);
        }
        return query;
    }

    /**
     * All messages of a dialog, oldest first.
     */
    @Override
    public LiveData observeDialog(String dialogId) {
        RoomSQLiteQuery query = messagesQuery("SELECT * FROM MessageEntity WHERE dialog_id=? ORDER BY idx ASC", dialogId, null);
        return database.getInvalidationTracker().createLiveData(new String[]{"UserEntity", "MessageEntity"}, true, new MessageListCallable2(this, query));
    }

    /**
     * The newest message sent by a user, or null.
     */
    @Override
    public LiveData observeDialogByUser(String userId) {
        // Ordered by date rather than idx, with LIMIT 1, so it picks a single message across every
        // dialog the user wrote in.
        RoomSQLiteQuery query = messagesQuery("SELECT * FROM MessageEntity WHERE user_id=? ORDER BY date DESC LIMIT 1", userId, null);
        return database.getInvalidationTracker().createLiveData(new String[]{"UserEntity", "MessageEntity"}, true, new MessageCallable(this, query));
    }

    /**
     * The messages of dialogId with an index below index, oldest first.
     */
    @Override
    public LiveData observeMessagesBefore(long index, String dialogId) {
        // With index 40 this returns idx below 40, while observeMessages(40, ...) returns 40 and
        // above, so the two never share a message.
        RoomSQLiteQuery query = messagesQuery("SELECT * FROM MessageEntity WHERE dialog_id=? AND idx<? ORDER BY idx ASC", dialogId, index);
        return database.getInvalidationTracker().createLiveData(new String[]{"UserEntity", "MessageEntity"}, true, new MessageListCallable(this, query));
    }

    /**
     * The messages of dialogId from index on, oldest first.
     */
    @Override
    public LiveData observeMessages(long index, String dialogId) {
        RoomSQLiteQuery query = messagesQuery("SELECT * FROM MessageEntity WHERE dialog_id=? AND idx>=? ORDER BY idx ASC", dialogId, index);
        return database.getInvalidationTracker().createLiveData(new String[]{"UserEntity", "MessageEntity"}, true, new MessageListCallable(this, query));
    }

    /**
     * Fills each user id's list with its UserEntity row. Ids with no row keep an empty list.
     */
    public final void attachUsers(ArrayMap<String, ArrayList<UserEntity>> users) {
        // An empty map returns before any query, since there would be no id to look up.
        if (users.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM `UserEntity` WHERE `id` IN (");
        int count = users.size();
        for (int i = 0; i < count; i++) {
            // One placeholder per key: for keys u1 and u2 the SQL ends in IN (?,?) and count is 2.
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), count);
        int argIndex = 1;
        // Binding follows keySet order, starting at 1. A null key is bound as NULL, which IN never
        // matches, so its list stays empty.
        for (String id : users.keySet()) {
            if (id == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, id);
            }
            argIndex++;
        }
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatar_url");
            int initialsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initials");
            int isOnlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_online");
            int isMeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_me");
            int isBotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_bot");
            int shortNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "short_name");
            while (cursor.moveToNext()) {
                // A row with no id, or with an id absent from the map, is skipped rather than
                // given a new list.
                if (cursor.isNull(idIndex)) continue;
                ArrayList<UserEntity> list = users.get(cursor.getString(idIndex));
                if (list == null) continue;
                // Integer flags are true when non-zero; optional text columns keep SQL NULL as
                // null.
                UserEntity user = new UserEntity(cursor.getString(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex),
                        cursor.getInt(isOnlineIndex) != 0, cursor.getInt(isMeIndex) != 0, cursor.getInt(isBotIndex) != 0);
                user.avatarUrl = cursor.isNull(avatarUrlIndex) ? null : cursor.getString(avatarUrlIndex);
                user.initials = cursor.isNull(initialsIndex) ? null : cursor.getString(initialsIndex);
                user.shortName = cursor.isNull(shortNameIndex) ? null : cursor.getString(shortNameIndex);
                // Rows are appended, so a list the caller passed in non-empty keeps its old
                // entries as well.
                list.add(user);
            }
        } finally {
            cursor.close();
            query.release();
        }
    }
}
