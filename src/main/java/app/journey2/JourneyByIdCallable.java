/*
 * Query body for the LiveData returned by JourneyDaoImpl.observeById. Each time Room's
 * invalidation tracker reruns it, it executes the held id query against the DAO's database and
 * turns the first row, if any, into a Journey. The callable owns the pooled query, which stays
 * bound across reruns and is released only in finalize.
 */
package app.journey2;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import java.util.concurrent.Callable;

public final class JourneyByIdCallable implements Callable {
    public final JourneyDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public JourneyByIdCallable(JourneyDaoImpl journeyDaoImpl, RoomSQLiteQuery query) {
        this.dao = journeyDaoImpl;
        this.statement = query;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Journey journeyFromCursor = null;
        // The false argument asks DBUtil not to copy the cursor into memory, and null passes no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "extId");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursor, "idx");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursor, "cache");
            // Only the first row is read; with no matching row the callable returns null, and that
            // null becomes the LiveData value.
            if (cursor.moveToFirst()) {
                String journeyId = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                String name = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                String extId = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                double distance = cursor.getDouble(columnIndex4);
                long duration = cursor.getLong(columnIndex5);
                long idx = cursor.getLong(columnIndex6);
                Integer cacheOrdinal = cursor.isNull(columnIndex7) ? null : Integer.valueOf(cursor.getInt(columnIndex7));
                JourneyDaoImpl journeyDaoImpl = this.dao;
                // The cache column holds an ordinal, so values()[n] maps it back: a stored 1 gives
                // the second declared CacheType.
                journeyFromCursor = new Journey(journeyId, name, extId, distance, duration, idx, CacheType.values()[cacheOrdinal.intValue()]);
            }
            return journeyFromCursor;
        } finally {
            cursor.close();
        }
    }

    /**
     * Releasing at finalize rather than after each call keeps the query bound for every rerun
     * before it goes back to Room's pool.
     */
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
