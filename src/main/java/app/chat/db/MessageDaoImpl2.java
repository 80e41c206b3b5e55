/*
 * Room-backed implementation of the message DAO. Single and bulk inserts go through
 * MessageInsertAdapter, deletion by dialog uses a shared prepared statement, and the first-index
 * lookup runs a one-row query. Every method asserts it is not inside a suspending transaction
 * before touching the database. The write methods wrap their work in begin,
 * setTransactionSuccessful and endTransaction, so a thrown exception ends the transaction without
 * marking it successful and it is rolled back.
 */
package app.chat.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.talvolia.messaging.db.MessagingDB;

import java.util.List;

public final class MessageDaoImpl2 implements MessageDao {
    public final MessageInsertAdapter insertAdapter;
    public final MessageDeleteByDialogQuery deleteByDialogQuery;
    public final RoomDatabase database;

    public MessageDaoImpl2(MessagingDB database) {
        this.database = database;
        this.insertAdapter = new MessageInsertAdapter(database);
        new MessageDeleteAdapter(database);
        new MessageUpdateAdapter(database);
        // The delete-by-dialog statement is built once and reused through acquire and release in
        // deleteByDialogId.
        this.deleteByDialogQuery = new MessageDeleteByDialogQuery(database);
    }

    @Override
    public final void insert(MessageEntity messageEntity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            this.insertAdapter.insert(messageEntity);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void deleteByDialogId(String dialogId) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        MessageDeleteByDialogQuery messageDeleteByDialogQuery = this.deleteByDialogQuery;
        SupportSQLiteStatement statement = messageDeleteByDialogQuery.acquire();
        // A null id is bound as SQL NULL, and since dialog_id=NULL is never true in SQLite, such a
        // call deletes nothing.
        if (dialogId == null) {
        	statement.bindNull(1);
        } else {
        	statement.bindString(1, dialogId);
        }
        roomDatabase.beginTransaction();
        try {
        	statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            // Releasing in finally returns the shared statement even when the delete throws, so
            // the next call can acquire it.
            messageDeleteByDialogQuery.release(statement);
        }
    }

    @Override
    public final Long getFirstIndex(String dialogId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT idx FROM MessageEntity WHERE dialog_id=? ORDER BY idx ASC LIMIT 1", 1);
        if (dialogId == null) {
        	query.bindNull(1);
        } else {
        	query.bindString(1, dialogId);
        }
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            // Rows are ordered by idx ascending and limited to one, so this yields the smallest
            // index for the dialog. For example, idx values 3, 7 and 9 give 3, while no rows or a
            // NULL idx give null.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final void insertAll(List<MessageEntity> list) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            this.insertAdapter.insert(list);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
