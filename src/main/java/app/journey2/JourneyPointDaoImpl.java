package app.journey2;

import android.database.Cursor;

import c1.d;
import c1.m_2;
import c1.o;
import c1.p_2;
import h1.f_2;

import java.util.ArrayList;

/**
 * Maps FenceStep objects to JourneyPointEntity rows. The type column holds PointType ordinals. The
 * number 3 splits rows into route points (type=3) and segments (every other type), so the SQL here
 * and the enum order must agree.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyPointDaoImpl extends JourneyPointDao {
  public final m_2 __db;

  public final d __insertAdapterOfFenceStep;

  public final o4.a_2 __converter = new o4.a_2(0);

  public final DeleteNonRouteStatement __deleteNonRouteStatement;

  public final DeleteRouteStatement __deleteRouteStatement;

  public JourneyPointDaoImpl(final m_2 __db) {
    this.__db = __db;
    // Binding positions 1 to 6 follow the column list in the INSERT text, so reorder both
    // together. OR REPLACE makes a row that collides on a unique constraint replace the old row
    // instead of aborting.
    this.__insertAdapterOfFenceStep = new d(__db, 1) {
      @Override
      public final String c() {
        return "INSERT OR REPLACE INTO `JourneyPointEntity` (`journey_id`,`idx`,`lat`,`lng`,`address`,`type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public final void e(final f_2 statement, final Object object) {
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.b0(1);
        } else {
          statement.p(1, entity.journeyId);
        }
        statement.J(2, entity.idx);
        statement.y(3, entity.lat);
        statement.y(4, entity.lng);
        if (entity.address == null) {
          statement.b0(5);
        } else {
          statement.p(5, entity.address);
        }
        // Type is stored as ordinal(). A null type throws NullPointerException here, after
        // positions 1 to 5 are already bound.
        __converter.getClass();
        final Integer _tmp = entity.type.ordinal();
        if (_tmp == null) {
          statement.b0(6);
        } else {
          statement.J(6, _tmp);
        }
      }
    };
    // The delete and update adapters are built but not kept.
    new d(__db, 0) {
      @Override
      public final String c() {
        return "DELETE FROM `JourneyPointEntity` WHERE `journey_id` = ? AND `type` = ? AND `idx` = ?";
      }

      @Override
      public final void e(final f_2 statement, final Object object) {
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.b0(1);
        } else {
          statement.p(1, entity.journeyId);
        }
        __converter.getClass();
        final Integer _tmp = entity.type.ordinal();
        if (_tmp == null) {
          statement.b0(2);
        } else {
          statement.J(2, _tmp);
        }
        statement.J(3, entity.idx);
      }
    };
    new d(__db, 0) {
      @Override
      public final String c() {
        // Positions 7 to 9 repeat journey_id, type and idx for the WHERE clause. They come from
        // the same entity as the SET values, so the row is matched on the values it is being set
        // to.
        return "UPDATE OR ABORT `JourneyPointEntity` SET `journey_id` = ?,`idx` = ?,`lat` = ?,`lng` = ?,`address` = ?,`type` = ? WHERE `journey_id` = ? AND `type` = ? AND `idx` = ?";
      }

      @Override
      public final void e(final f_2 statement, final Object object) {
        final FenceStep entity = (FenceStep) object;
        if (entity.journeyId == null) {
          statement.b0(1);
        } else {
          statement.p(1, entity.journeyId);
        }
        statement.J(2, entity.idx);
        statement.y(3, entity.lat);
        statement.y(4, entity.lng);
        if (entity.address == null) {
          statement.b0(5);
        } else {
          statement.p(5, entity.address);
        }
        __converter.getClass();
        final Integer _tmp = entity.type.ordinal();
        if (_tmp == null) {
          statement.b0(6);
        } else {
          statement.J(6, _tmp);
        }
        if (entity.journeyId == null) {
          statement.b0(7);
        } else {
          statement.p(7, entity.journeyId);
        }
        __converter.getClass();
        final Integer _tmp_1 = entity.type.ordinal();
        if (_tmp_1 == null) {
          statement.b0(8);
        } else {
          statement.J(8, _tmp_1);
        }
        statement.J(9, entity.idx);
      }
    };
    this.__deleteNonRouteStatement = new DeleteNonRouteStatement(__db);
    this.__deleteRouteStatement = new DeleteRouteStatement(__db);
  }

  @Override
  public final void insertAll(final ArrayList<FenceStep> list) {
    // The whole list goes through one statement between c() and k(). p() is reached only if every
    // row was written, and k() sits in finally so it also runs when an insert throws.
    __db.b();
    __db.c();
    try {
      __insertAdapterOfFenceStep.g(list);
      __db.p();
    } finally {
      __db.k();
    }
  }

  // Removes only this journey's type-3 (route) rows. deleteSegments removes the rest.
  @Override
  public final void deletePoints(final String journeyId) {
    __db.b();
    final f_2 _stmt = __deleteRouteStatement.a();
    int _argIndex = 1;
    if (journeyId == null) {
      _stmt.b0(_argIndex);
    } else {
      _stmt.p(_argIndex, journeyId);
    }
    __db.c();
    try {
      // k() and the hand-back of the statement through d() both sit in finally, in that order, so
      // they also run when the delete throws.
      _stmt.t();
      __db.p();
    } finally {
      __db.k();
      __deleteRouteStatement.d(_stmt);
    }
  }

  // Removes every row of this journey whose type is not 3, leaving the route points in place.
  @Override
  public final void deleteSegments(final String journeyId) {
    __db.b();
    final f_2 _stmt = __deleteNonRouteStatement.a();
    int _argIndex = 1;
    if (journeyId == null) {
      _stmt.b0(_argIndex);
    } else {
      _stmt.p(_argIndex, journeyId);
    }
    __db.c();
    try {
      _stmt.t();
      __db.p();
    } finally {
      __db.k();
      __deleteNonRouteStatement.d(_stmt);
    }
  }

  // The bound statement is not released here, unlike in getPoints. The callable keeps using it and
  // releases it only from its finalize.
  @Override
  public final p_2 observePoints(final String journeyId) {
    // ORDER BY idx returns the points in stored index order. Rows of other journeys or types never
    // appear.
    final o _statement = o.e(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC");
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.p(_argIndex, journeyId);
    }
    return __db.e.b(new String[] {"JourneyPointEntity"}, false, new RoutePointsCallable(this, _statement));
  }

  @Override
  public final p_2 observeSegments(final String journeyId) {
    final o _statement = o.e(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC");
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.p(_argIndex, journeyId);
    }
    return __db.e.b(new String[] {"JourneyPointEntity"}, false, new NonRoutePointsCallable(this, _statement));
  }

  // Synchronous form of observePoints with the same query. Here the cursor is closed first, and
  // then the statement is released in finally.
  @Override
  public final ArrayList<FenceStep> getPoints(final String journeyId) {
    final o _statement = o.e(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC");
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.p(_argIndex, journeyId);
    }
    __db.b();
    final Cursor _cursor = o4.a_2.v0(__db, _statement, false);
    try {
      // Indices are looked up by name once, so the column order of SELECT * does not matter.
      final int _cursorIndexOfJourneyId = a8.a_2.E(_cursor, "journey_id");
      final int _cursorIndexOfIdx = a8.a_2.E(_cursor, "idx");
      final int _cursorIndexOfLat = a8.a_2.E(_cursor, "lat");
      final int _cursorIndexOfLng = a8.a_2.E(_cursor, "lng");
      final int _cursorIndexOfAddress = a8.a_2.E(_cursor, "address");
      final int _cursorIndexOfType = a8.a_2.E(_cursor, "type");
      // getCount() presizes the list. No matching rows gives an empty list, not null.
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
        __converter.getClass();
        // A NULL type fails on unboxing, and a stored number outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException. Either one aborts the whole read.
        final PointType _tmpType_1 = PointType.values()[_tmpType];
        // FenceStep takes type as its second argument, not in column order. Keep these arguments
        // aligned with its constructor.
        _item = new FenceStep(_tmpJourneyId,_tmpType_1,_tmpIdx,_tmpLat,_tmpLng,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

  // Same as getPoints but for rows whose type is not 3. It shares the same ordering and release
  // order.
  @Override
  public final ArrayList<FenceStep> getSegments(final String journeyId) {
    final o _statement = o.e(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC");
    int _argIndex = 1;
    if (journeyId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.p(_argIndex, journeyId);
    }
    __db.b();
    final Cursor _cursor = o4.a_2.v0(__db, _statement, false);
    try {
      final int _cursorIndexOfJourneyId = a8.a_2.E(_cursor, "journey_id");
      final int _cursorIndexOfIdx = a8.a_2.E(_cursor, "idx");
      final int _cursorIndexOfLat = a8.a_2.E(_cursor, "lat");
      final int _cursorIndexOfLng = a8.a_2.E(_cursor, "lng");
      final int _cursorIndexOfAddress = a8.a_2.E(_cursor, "address");
      final int _cursorIndexOfType = a8.a_2.E(_cursor, "type");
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
        __converter.getClass();
        final PointType _tmpType_1 = PointType.values()[_tmpType];
        _item = new FenceStep(_tmpJourneyId,_tmpType_1,_tmpIdx,_tmpLat,_tmpLng,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }
}
