/*
 * Room-style implementation of DialogDao over one RoomDatabase. Writes go through three statement
 * adapters, and each write runs in its own transaction. Reads build SQL against the DialogEntity
 * table. The one-shot reads map each cursor row straight into a Dialog2, then close the cursor and
 * release the query before returning. The observe methods only bind their query and hand it, with
 * the table name, to the database's invalidation tracker, so the returned LiveData runs it again
 * whenever DialogEntity changes.
 */
package app.chat.db;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import java.util.ArrayList;


public final class DialogDaoImpl extends DialogDao {
    public final DialogDeleteAdapter deleteAdapter;
    public final DialogInsertAdapter insertAdapter;
    public final DialogUpdateAdapter updateAdapter;
    public final RoomDatabase database;

    /**
     * All three adapters share this database, so their statements run inside the transactions this
     * class opens on it.
     */
    public DialogDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new DialogInsertAdapter(database);
        this.deleteAdapter = new DialogDeleteAdapter(database);
        this.updateAdapter = new DialogUpdateAdapter(database);
    }

    @Override // app.chat.db.DialogDao
    public final void delete(Dialog2 dialogEntity) {
        // Refuses to run inside a suspending transaction, then deletes in a transaction of its
        // own; if handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // change back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(dialogEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.chat.db.DialogDao
    public final Dialog2 getById(String dialogId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE id=?", 1);
        // A null id is bound as SQL NULL, and since id=NULL is never true in SQL, no row matches
        // and the method returns null.
        if (dialogId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dialogId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Each lookup throws if the column is missing from the result, so a schema lacking any
            // of these six columns fails here instead of reading the wrong data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
            int announcementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int lastMessageDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_message_date");
            Dialog2 dialogEntity = null;
            // Only the first row is read; with no match the method returns null rather than
            // throwing.
            if (cursor.moveToFirst()) {
                // The Dialog2 constructor takes announcement before unread_count, not in column
                // order. Integer flags become booleans by comparison with zero, so a stored 1
                // gives true and 0 gives false.
                Dialog2 entity = new Dialog2(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.getInt(announcementIndex) != 0, cursor.getInt(unreadCountIndex), cursor.getInt(ownerIndex) != 0);
                // last_message_date is not a constructor argument, so it is set on the field after
                // construction.
                entity.lastMessageDate = cursor.getLong(lastMessageDateIndex);
                dialogEntity = entity;
            }
            return dialogEntity;
        } finally {
            // Runs on success and on any exception, closing the cursor before the query goes back
            // to Room's pool.
            cursor.close();
            query.release();
        }
    }

    @Override // app.chat.db.DialogDao
    public final ArrayList getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
            int announcementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int lastMessageDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_message_date");
            // Sized to the row count, so an empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Dialog2 dialogEntity = new Dialog2(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.getInt(announcementIndex) != 0, cursor.getInt(unreadCountIndex), cursor.getInt(ownerIndex) != 0);
                dialogEntity.lastMessageDate = cursor.getLong(lastMessageDateIndex);
                arrayList.add(dialogEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.chat.db.DialogDao
    public final LiveData observeById(String dialogId) {
        // Bound like getById, so a null id matches no row. The query is not released here because
        // the LiveData may run it again after each change to DialogEntity.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE id=?", 1);
        if (dialogId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dialogId);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DialogEntity"}, false, new DialogSingleCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final LiveData observeAnnouncement() {
        // LIMIT 1 keeps at most one row even when several dialogs have announcement set to 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE announcement=1 LIMIT 1", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DialogEntity"}, false, new DialogSingleCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final LiveData observeRegular() {
        // Leaves out announcement rows and orders by newest last_message_date first; rows with
        // equal dates have no defined order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE announcement=0 ORDER BY last_message_date DESC", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DialogEntity"}, false, new DialogListCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final LiveData observeAllSorted() {
        // Same ordering as observeRegular but without the announcement filter, so an announcement
        // dialog sits among the others by its date.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity ORDER BY last_message_date DESC", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DialogEntity"}, false, new DialogListCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final void insert(Dialog2 dialogEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Insert, update and delete follow the same transaction pattern, so a failed statement
            // leaves the table unchanged.
            this.insertAdapter.insert(dialogEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.chat.db.DialogDao
    public final void update(Dialog2 dialogEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(dialogEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
