/*
 * Stores and reads conversation membership through Room. Inserts and deletes go through adapters
 * whose statements share bindMember. Each write is wrapped in begin, mark-successful and end, so a
 * thrown exception leaves the table unchanged. The count and name lookups run pooled one-shot
 * queries that are released after use. observeUsersForDialog instead hands its query to a LiveData
 * that reruns it whenever UserEntity or DialogUserEntity changes.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DialogUserDao. Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DialogUserDaoImpl implements DialogUserDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public DialogUserDaoImpl(RoomDatabase database) {
        this.database = database;
        // OR IGNORE: a participant already stored for the dialog stays as it is.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `DialogUserEntity` (`dialog_id`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                bindMember(statement, (DialogMember) obj);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DialogUserEntity` WHERE `dialog_id` = ? AND `user_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                bindMember(statement, (DialogMember) obj);
            }
        };
    }

    // Both statements list dialog_id before user_id, so one binder serves insert and delete; a
    // null id is bound as SQL NULL, not skipped.
    static void bindMember(SupportSQLiteStatement statement, DialogMember member) {
        if (member.dialogId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, member.dialogId);
        }
        if (member.userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, member.userId);
        }
    }

    @Override
    public void insert(DialogMember member) {
        // Room rejects this blocking call inside a suspending transaction; without
        // setTransactionSuccessful, endTransaction rolls the insert back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(member);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<DialogMember> members) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list is one transaction: an exception on any row undoes the rest, while
            // rows that clash with stored ones are skipped by OR IGNORE.
            insertAdapter.insert(members);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(DialogMember member) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The count of deleted rows that handle returns is dropped; a pair that is not stored
            // deletes nothing and still commits.
            deleteAdapter.handle(member);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countDialogsForUser(String userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DialogUserEntity WHERE user_id=?", 1);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that cannot
            // move to it.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // release returns the query to Room's pool, so it must come after the cursor is done,
            // and the query must not be used again.
            query.release();
        }
    }

    /**
     * The display names of the dialog's participants: the user's name, or its id when it has none.
     */
    @Override
    public ArrayList<String> getUsersForDialog(String dialogId) {
        // Unlike the participant query in DialogListCallable, this one keeps the current user,
        // because there is no is_me filter.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT UserEntity.id, UserEntity.name FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id = DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?", 1);
        if (dialogId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dialogId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return names(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Each row's display name: the user's name (column 1), or its id (column 0) when it has none. */
    static ArrayList<String> names(Cursor cursor) {
        ArrayList<String> names = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Rows (u1, null), (u2, Bob) and (u3, "") give u1, Bob, u3.
            names.add(cursor.isNull(1) || cursor.getString(1).isEmpty() ? cursor.getString(0) : cursor.getString(1));
        }
        return names;
    }

    @Override
    public LiveData observeUsersForDialog(String dialogId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT UserEntity.* FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id = DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?", 1);
        if (dialogId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dialogId);
        }
        // The query is not released here because the LiveData reruns it; false means each run is
        // not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"UserEntity", "DialogUserEntity"}, false, new UserQueryCallable(this, query));
    }
}
