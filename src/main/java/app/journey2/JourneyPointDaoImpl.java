/*
 * Stores and reads FenceStep rows in the JourneyPointEntity table, splitting each journey's rows
 * into route rows (type 3, the ordinal of __route__) and all other rows. Writes go through the
 * insert adapter or the two shared delete statements, each run in its own transaction. One-shot
 * reads run a pooled RoomSQLiteQuery and map the cursor to FenceStep objects. The observe methods
 * hand the bound query to a callable that the invalidation tracker reruns whenever the table
 * changes. The type column holds the PointType ordinal on both write and read, so reordering the
 * enum constants changes what stored rows mean.
 */
package app.journey2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;


import java.util.ArrayList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyPointDaoImpl extends JourneyPointDao {
  // Used for transactions and queries here, and read directly by both callables through dao.__db.
  public final RoomDatabase __db;

  // Used by insertAll; OR REPLACE makes a row that collides on a uniqueness constraint overwrite
  // the stored one rather than fail the batch.
  public final EntityInsertionAdapter __insertAdapterOfFenceStep;

  public final Converters __converter = new Converters();

  // Pooled statements reused across calls; each use acquires one and must release it when done, as
  // the delete methods do in finally.
  public final DeleteNonRouteStatement __deleteNonRouteStatement;

  public final DeleteRouteStatement __deleteRouteStatement;

  public JourneyPointDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFenceStep = new EntityInsertionAdapter(__db) {
      @Override
      public final String createQuery() {
        return "INSERT OR REPLACE INTO `JourneyPointEntity` (`journey_id`,`idx`,`lat`,`lng`,`address`,`type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public final void bind(final SupportSQLiteStatement statement, final Object object) {
        // Placeholders 1–6 follow the query's column list: journey_id, idx, lat, lng, address,
        // type; a null journeyId or address is written as SQL NULL.
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.journeyId);
        }
        statement.bindLong(2, entity.order);
        statement.bindDouble(3, entity.latitude);
        statement.bindDouble(4, entity.longitude);
        if (entity.address == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.address);
        }
        // The type column stores the enum ordinal, so a __step_stop__ point is written as 1 and a
        // __route__ point as 3, the value the route queries test for.
        final Integer _tmp = entity.pointType.ordinal();
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
      }
    };
    // The delete and update adapters are built but not kept.
    new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public final String createQuery() {
        return "DELETE FROM `JourneyPointEntity` WHERE `journey_id` = ? AND `type` = ? AND `idx` = ?";
      }

      @Override
      public final void bind(final SupportSQLiteStatement statement, final Object object) {
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.journeyId);
        }
        final Integer _tmp = entity.pointType.ordinal();
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        statement.bindLong(3, entity.order);
      }
    };
    // Placeholders 1–6 carry the new values and 7–9 repeat journey_id, type and idx from the same
    // entity to find the row, so it rewrites a row in place only when those three parts are
    // unchanged.
    new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public final String createQuery() {
        return "UPDATE OR ABORT `JourneyPointEntity` SET `journey_id` = ?,`idx` = ?,`lat` = ?,`lng` = ?,`address` = ?,`type` = ? WHERE `journey_id` = ? AND `type` = ? AND `idx` = ?";
      }

      @Override
      public final void bind(final SupportSQLiteStatement statement, final Object object) {
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.journeyId);
        }
        statement.bindLong(2, entity.order);
        statement.bindDouble(3, entity.latitude);
        statement.bindDouble(4, entity.longitude);
        if (entity.address == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.address);
        }
        final Integer _tmp = entity.pointType.ordinal();
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.journeyId == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.journeyId);
        }
        final Integer _tmp_1 = entity.pointType.ordinal();
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        statement.bindLong(9, entity.order);
      }
    };
    this.__deleteNonRouteStatement = new DeleteNonRouteStatement(__db);
    this.__deleteRouteStatement = new DeleteRouteStatement(__db);
  }

  // Inserts every step in one transaction, so either all rows land or none do; an empty list
  // commits nothing.
  @Override
  public final void insertAll(final ArrayList<FenceStep> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfFenceStep.insert(list);
      // Without this mark endTransaction rolls the batch back, which is what happens when insert
      // throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes only the route rows (type 3) of a journey, keeping its other rows. A null id binds
  // NULL, and since journey_id=NULL is never true in SQL, nothing is deleted.
  @Override
  public final void deletePoints(final String journeyId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteRouteStatement.acquire();
    int _argIndex = 1;
    if (journeyId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, journeyId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement returns to its pool even when the delete
      // throws.
      __deleteRouteStatement.release(_stmt);
    }
  }

  // Counterpart of deletePoints: removes every row of the journey whose type is not 3, keeping the
  // route rows.
  @Override
  public final void deleteSegments(final String journeyId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteNonRouteStatement.acquire();
    int _argIndex = 1;
    if (journeyId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, journeyId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteNonRouteStatement.release(_stmt);
    }
  }

  // Returns LiveData of a journey's route rows in idx order. The bound query passes to
  // RoutePointsCallable, which owns and releases it from here; the tracker reruns the callable
  // whenever JourneyPointEntity changes, and false means the read is not wrapped in a transaction.
  @Override
  public final LiveData observePoints(final String journeyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC", 1);
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, journeyId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"JourneyPointEntity"}, false, new RoutePointsCallable(this, _statement));
  }

  // Same as observePoints but for the non-route rows, through NonRoutePointsCallable.
  @Override
  public final LiveData observeSegments(final String journeyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC", 1);
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, journeyId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"JourneyPointEntity"}, false, new NonRoutePointsCallable(this, _statement));
  }

  // Reads a journey's route rows synchronously on the calling thread, ordered by idx ascending; an
  // id with no rows, or null, yields an empty list.
  @Override
  public final ArrayList<FenceStep> getPoints(final String journeyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC", 1);
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, journeyId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final ArrayList<FenceStep> _result = new ArrayList<FenceStep>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FenceStep _item;
        final String _tmpJourneyId;
        if (_cursor.isNull(_cursorIndexOfJourneyId)) {
          _tmpJourneyId = null;
        } else {
          _tmpJourneyId = _cursor.getString(_cursorIndexOfJourneyId);
        }
        final long _tmpIdx;
        _tmpIdx = _cursor.getLong(_cursorIndexOfIdx);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        // The stored ordinal indexes straight into values(), so 2 becomes __step_end__; a value
        // outside 0–3 throws ArrayIndexOutOfBoundsException and a NULL type fails on unboxing.
        final PointType _tmpType_1 = PointType.values()[_tmpType];
        // The constructor takes journeyId, type, idx, lat, lng, address, which is not the table's
        // column order.
        _item = new FenceStep(_tmpJourneyId,_tmpType_1,_tmpIdx,_tmpLat,_tmpLng,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Like getPoints, but returns the rows whose type is not 3 (start, stop and end points), in idx
  // order.
  @Override
  public final ArrayList<FenceStep> getSegments(final String journeyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC", 1);
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, journeyId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final ArrayList<FenceStep> _result = new ArrayList<FenceStep>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FenceStep _item;
        final String _tmpJourneyId;
        if (_cursor.isNull(_cursorIndexOfJourneyId)) {
          _tmpJourneyId = null;
        } else {
          _tmpJourneyId = _cursor.getString(_cursorIndexOfJourneyId);
        }
        final long _tmpIdx;
        _tmpIdx = _cursor.getLong(_cursorIndexOfIdx);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        // Same ordinal mapping as getPoints: 0 gives __step_start__, 1 gives __step_stop__.
        final PointType _tmpType_1 = PointType.values()[_tmpType];
        _item = new FenceStep(_tmpJourneyId,_tmpType_1,_tmpIdx,_tmpLat,_tmpLng,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
