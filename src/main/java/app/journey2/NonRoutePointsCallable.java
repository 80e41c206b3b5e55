/*
 * Runs the query that observeSegments bound for a journey's non-route rows and turns each cursor
 * row into a FenceStep, for LiveData built by the invalidation tracker. The callable holds the
 * bound query for its whole life: call may run many times, once per table change, and closes only
 * the cursor each time. The query goes back to the pool in finalize, when the callable is
 * collected.
 */
package app.journey2;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NonRoutePointsCallable implements Callable<List<FenceStep>> {
  /**
   * Already bound to a journey id; kept unreleased between runs so each rerun can execute it
   * again.
   */
  public final RoomSQLiteQuery _statement;

  public final JourneyPointDaoImpl dao;

  public NonRoutePointsCallable(JourneyPointDaoImpl dao, RoomSQLiteQuery _statement) {
    this.dao = dao;
    this._statement = _statement;
  }

  /**
   * Releasing here instead of in call lets the query outlive every rerun; it happens only when the
   * garbage collector finalizes this object.
   */
  @Override
  public final void finalize() {
    _statement.release();
  }

  @Override
  public final List<FenceStep> call() {
    final Cursor _cursor = DBUtil.query(dao.__db, _statement, false, null);
    try {
      final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<FenceStep> _result = new ArrayList<FenceStep>(_cursor.getCount());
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
        // Maps the stored ordinal back to the enum, for example 1 to __step_stop__; a value
        // outside 0–3 throws.
        final PointType _tmpType_1 = PointType.values()[_tmpType];
        _item = new FenceStep(_tmpJourneyId,_tmpType_1,_tmpIdx,_tmpLat,_tmpLng,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
