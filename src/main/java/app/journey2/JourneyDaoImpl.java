/*
 * Room DAO implementation for the JourneyEntity table. Writes go through an insertion adapter
 * using INSERT OR REPLACE or an update adapter, each inside its own transaction. Reads either run
 * at once in findById or are handed as JourneyByIdCallable or JourneyListCallable to the
 * invalidation tracker, which reruns them whenever the table changes. The database field is shared
 * with those callables, which query through it, and every path stores CacheType as its enum
 * ordinal.
 */
package app.journey2;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;



public final class JourneyDaoImpl extends JourneyDao {
    /**
     * Read directly by both callables, so they query the same database this DAO writes to.
     */
    public final RoomDatabase database;
    /**
     * Acts as an upsert: with OR REPLACE, a row that conflicts on a unique key is removed and the
     * new row inserted in its place.
     */
    public final EntityInsertionAdapter insertAdapter;
    /**
     * Driven through handle(), which runs one UPDATE per Journey and matches the stored row by the
     * Journey's id.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final Converters converter = new Converters();

    public JourneyDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds in the order of the INSERT column list: id, name, extId, distance, duration, idx
        // and cache at positions 1 to 7.
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `JourneyEntity` (`id`,`name`,`extId`,`distance`,`duration`,`idx`,`cache`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                Journey journey = (Journey) obj;
                String id = journey.id;
                // Each nullable string is bound as SQL NULL when absent instead of being passed to
                // bindString.
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String name = journey.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                String extId = journey.extId;
                if (extId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, extId);
                }
                // Numeric fields are primitives, so they are bound directly without a null check.
                statement.bindDouble(4, journey.distance);
                statement.bindLong(5, journey.duration);
                statement.bindLong(6, journey.idx);
                Converters converter = JourneyDaoImpl.this.converter;
                // The cache type is stored as the enum's ordinal
                Integer cacheOrdinal = journey.cache.ordinal();
                if (cacheOrdinal == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, cacheOrdinal.intValue());
                }
            }
        };
        new DeleteJourneyStatement(roomDatabase);
        // Binds the same seven SET values as the insert adapter plus the id again at position 8
        // for the WHERE clause; SET id receives that same id, so the key stays the same.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and undo its changes;
                // a Journey whose id matches no row updates nothing and raises no error.
                return "UPDATE OR ABORT `JourneyEntity` SET `id` = ?,`name` = ?,`extId` = ?,`distance` = ?,`duration` = ?,`idx` = ?,`cache` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                Journey journey = (Journey) obj;
                String id = journey.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String name = journey.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                String extId = journey.extId;
                if (extId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, extId);
                }
                statement.bindDouble(4, journey.distance);
                statement.bindLong(5, journey.duration);
                statement.bindLong(6, journey.idx);
                Converters converter = JourneyDaoImpl.this.converter;
                Integer cacheOrdinal = journey.cache.ordinal();
                if (cacheOrdinal == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, cacheOrdinal.intValue());
                }
                // Position 8 feeds `WHERE id = ?`; a null id matches nothing because a comparison
                // with NULL is never true.
                String whereId = journey.id;
                if (whereId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, whereId);
                }
            }
        };
        new DeleteJourneysByCacheStatement(roomDatabase);
    }

    @Override
    public Journey findById(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyEntity WHERE id=?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // Room check that throws if this blocking query is made while a suspending transaction is
        // active.
        this.database.assertNotSuspendingTransaction();
        Journey journeyFromCursor = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "extId");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursor, "idx");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursor, "cache");
            if (cursor.moveToFirst()) {
                String journeyId = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                String name = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                String extId = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                double distance = cursor.getDouble(columnIndex4);
                long duration = cursor.getLong(columnIndex5);
                long idx = cursor.getLong(columnIndex6);
                Integer cacheOrdinal = cursor.isNull(columnIndex7) ? null : Integer.valueOf(cursor.getInt(columnIndex7));
                Converters converter = this.converter;
                // Same ordinal mapping as the callables: a stored 0 becomes the first declared
                // CacheType.
                journeyFromCursor = new Journey(journeyId, name, extId, distance, duration, idx, CacheType.values()[cacheOrdinal.intValue()]);
            }
            return journeyFromCursor;
        } finally {
            // Closing the cursor and releasing the query sit in finally, so both happen even when
            // a column lookup throws; unlike the observable queries, this query serves a single
            // run.
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData observeById(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyEntity WHERE id=?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // The table list names the writes that trigger a rerun, and false means the callable does
        // not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"JourneyEntity"}, false, new JourneyByIdCallable(this, query));
    }

    @Override
    public LiveData observeByCache(CacheType cacheType) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyEntity WHERE cache=? ORDER BY idx DESC", 1);
        Converters converter = this.converter;
        // The cache type is matched by ordinal, the same form both adapters write.
        Integer cacheOrdinal = cacheType.ordinal();
        if (cacheOrdinal == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, cacheOrdinal.intValue());
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"JourneyEntity"}, false, new JourneyListCallable(this, query));
    }

    @Override
    public void insert(Journey journey) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(journey);
            // Without this mark, endTransaction rolls the insert back; an exception from the
            // adapter skips the mark and so also rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Journey journey) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // An id with no matching row changes nothing here and raises no error.
            this.updateAdapter.handle(journey);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
