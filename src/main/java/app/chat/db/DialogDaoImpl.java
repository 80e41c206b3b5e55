package app.chat.db;

import android.database.Cursor;

import java.util.ArrayList;

import c1.m_2;
import c1.o;
import c1.p_2;

/**
 * Every write runs between c() and k(). p() is reached only after the adapter call returns, and
 * k() sits in finally, so it runs even when the adapter throws.
 */
public final class DialogDaoImpl extends DialogDao {
    public final DialogDeleteAdapter deleteAdapter;
    public final DialogInsertAdapter insertAdapter;
    public final DialogUpdateAdapter updateAdapter;
    public final m_2 database;

    public DialogDaoImpl(m_2 database) {
        this.database = database;
        this.insertAdapter = new DialogInsertAdapter(database);
        this.deleteAdapter = new DialogDeleteAdapter(database);
        this.updateAdapter = new DialogUpdateAdapter(database);
    }

    @Override // app.chat.db.DialogDao
    public final void delete(Dialog2 dialogEntity) {
        this.database.b();
        this.database.c();
        try {
            this.deleteAdapter.f(dialogEntity);
            this.database.p();
        } finally {
            this.database.k();
        }
    }

    @Override // app.chat.db.DialogDao
    public final Dialog2 getById(String dialogId) {
        // One bind argument. A null id binds SQL NULL, and id=NULL matches no row, so the result
        // is then null.
        o query = o.e(1, "SELECT * FROM DialogEntity WHERE id=?");
        if (dialogId == null) {
            query.b0(1);
        } else {
            query.p(1, dialogId);
        }
        this.database.b();
        Cursor cursor = o4.a_2.v0(this.database, query, false);
        try {
            int idIndex = a8.a_2.E(cursor, "id");
            int titleIndex = a8.a_2.E(cursor, "title");
            int unreadCountIndex = a8.a_2.E(cursor, "unread_count");
            int announcementIndex = a8.a_2.E(cursor, "announcement");
            int ownerIndex = a8.a_2.E(cursor, "owner");
            int lastMessageDateIndex = a8.a_2.E(cursor, "last_message_date");
            Dialog2 dialogEntity = null;
            // Only the first row is read. Any further rows are ignored.
            if (cursor.moveToFirst()) {
                // Booleans are stored as integers, and any non-zero value reads as true.
                Dialog2 entity = new Dialog2(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.getInt(announcementIndex) != 0, cursor.getInt(unreadCountIndex), cursor.getInt(ownerIndex) != 0);
                // Set after construction, because the constructor does not take it.
                entity.lastMessageDate = cursor.getLong(lastMessageDateIndex);
                dialogEntity = entity;
            }
            return dialogEntity;
        } finally {
            // The cursor and the query are released on every path, including when reading a row
            // throws.
            cursor.close();
            query.f();
        }
    }

    @Override // app.chat.db.DialogDao
    public final ArrayList getAll() {
        o query = o.e(0, "SELECT * FROM DialogEntity");
        this.database.b();
        Cursor cursor = o4.a_2.v0(this.database, query, false);
        try {
            int idIndex = a8.a_2.E(cursor, "id");
            int titleIndex = a8.a_2.E(cursor, "title");
            int unreadCountIndex = a8.a_2.E(cursor, "unread_count");
            int announcementIndex = a8.a_2.E(cursor, "announcement");
            int ownerIndex = a8.a_2.E(cursor, "owner");
            int lastMessageDateIndex = a8.a_2.E(cursor, "last_message_date");
            // Sized to the row count. An empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Dialog2 dialogEntity = new Dialog2(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.getInt(announcementIndex) != 0, cursor.getInt(unreadCountIndex), cursor.getInt(ownerIndex) != 0);
                dialogEntity.lastMessageDate = cursor.getLong(lastMessageDateIndex);
                arrayList.add(dialogEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.f();
        }
    }

    @Override // app.chat.db.DialogDao
    public final p_2 observeById(String dialogId) {
        o query = o.e(1, "SELECT * FROM DialogEntity WHERE id=?");
        if (dialogId == null) {
            query.b0(1);
        } else {
            query.p(1, dialogId);
        }
        // Unlike getById, the query is not released here. It is handed to the callable with its
        // argument already bound.
        return this.database.e.b(new String[]{"DialogEntity"}, false, new DialogSingleCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final p_2 observeAnnouncement() {
        // LIMIT 1 gives at most one row. With no ORDER BY, which announcement row comes back is
        // not defined when there are several.
        o query = o.e(0, "SELECT * FROM DialogEntity WHERE announcement=1 LIMIT 1");
        return this.database.e.b(new String[]{"DialogEntity"}, false, new DialogLookupCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final p_2 observeRegular() {
        // Announcement rows are left out. The newest last_message_date comes first.
        o query = o.e(0, "SELECT * FROM DialogEntity WHERE announcement=0 ORDER BY last_message_date DESC");
        return this.database.e.b(new String[]{"DialogEntity"}, false, new DialogListCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final p_2 observeAllSorted() {
        // Unlike observeRegular, announcement rows are included here.
        o query = o.e(0, "SELECT * FROM DialogEntity ORDER BY last_message_date DESC");
        return this.database.e.b(new String[]{"DialogEntity"}, false, new DialogListLoadCallable(this, query));
    }

    @Override // app.chat.db.DialogDao
    public final void insert(Dialog2 dialogEntity) {
        this.database.b();
        this.database.c();
        try {
            // OR REPLACE in the adapter's SQL turns a conflicting insert into a replace instead of
            // a failure.
            this.insertAdapter.h(dialogEntity);
            this.database.p();
        } finally {
            this.database.k();
        }
    }

    @Override // app.chat.db.DialogDao
    public final void update(Dialog2 dialogEntity) {
        this.database.b();
        this.database.c();
        try {
            // UPDATE OR ABORT makes a constraint conflict fail the write, and k() still runs in
            // finally.
            this.updateAdapter.f(dialogEntity);
            this.database.p();
        } finally {
            this.database.k();
        }
    }
}
