/*
 * Runs a prepared user query against the database of a DialogUserDaoImpl and turns each result row
 * into a UserEntity. call reads the cursor from start to end, builds one entity per row, and
 * closes the cursor in finally. The query is not released in call; it is released in finalize.
 */
package app.chat.db;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class UserQueryCallable implements Callable {

    public final DialogUserDaoImpl holder;

    public final RoomSQLiteQuery query;

    public UserQueryCallable(final DialogUserDaoImpl holder, final RoomSQLiteQuery query) {
        this.holder = holder;
        this.query = query;
    }

    @Override
    public final Object call() {
        final RoomSQLiteQuery query = this.query;
        final DialogUserDaoImpl holder = this.holder;
        Cursor cursor = DBUtil.query(holder.database, query, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and a missing column
            // throws IllegalArgumentException instead of reading the wrong column.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatar_url");
            final int initialsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initials");
            final int isOnlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_online");
            final int isMeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_me");
            final int isBotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_bot");
            final int shortNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "short_name");
            // The list is presized to the row count, so adding every row does not make it grow.
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // shortName starts as null, so a NULL short_name column leaves it null without an
                // else branch.
                String shortName = null;
                final String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String name;
                if (cursor.isNull(nameIndex)) {
                    name = null;
                } else {
                    name = cursor.getString(nameIndex);
                }
                // The three flags are stored as integers, so any non-zero value becomes true; for
                // example, 1 or 2 give true and 0 gives false.
                final UserEntity userEntity = new UserEntity(id, name, cursor.getInt(isOnlineIndex) != 0, cursor.getInt(isMeIndex) != 0, cursor.getInt(isBotIndex) != 0);
                String avatarUrl;
                if (cursor.isNull(avatarUrlIndex)) {
                    avatarUrl = null;
                } else {
                    avatarUrl = cursor.getString(avatarUrlIndex);
                }
                userEntity.avatarUrl = avatarUrl;
                String initials;
                if (cursor.isNull(initialsIndex)) {
                    initials = null;
                } else {
                    initials = cursor.getString(initialsIndex);
                }
                userEntity.initials = initials;
                if (!cursor.isNull(shortNameIndex)) {
                    shortName = cursor.getString(shortNameIndex);
                }
                userEntity.shortName = shortName;
                list.add(userEntity);
            }
            // An empty result gives an empty list, never null.
            return list;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
