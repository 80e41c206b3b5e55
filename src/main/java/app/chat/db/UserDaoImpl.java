/*
 * Data access for the UserEntity table. Writes go through three statement adapters built once in
 * the constructor, and each write runs in its own transaction that commits only if the adapter
 * returns normally. One-shot reads run a query on the calling thread, map rows to UserEntity and
 * release the statement in finally. The two LiveData methods instead hand their bound statement to
 * a callable that the invalidation tracker re-runs whenever the UserEntity table changes, and that
 * callable releases the statement.
 */
package app.chat.db;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;


import java.util.ArrayList;

public final class UserDaoImpl implements UserDao {
  /**
   * Shared with the callables and adapters, which run their statements against it.
   */
  public final RoomDatabase database;

  public final UserInsertAdapter insertAdapter;

  public final UserDeleteAdapter deleteAdapter;

  public final UserUpdateAdapter updateAdapter;

  /**
   * Each adapter is created once per DAO and reused by every write call.
   */
  public UserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new UserInsertAdapter(database);
    this.deleteAdapter = new UserDeleteAdapter(database);
    this.updateAdapter = new UserUpdateAdapter(database);
  }

  @Override
  public void insert(final UserEntity user) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    this.database.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(final UserEntity user) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the user's id into the DELETE; an id that matches no row changes nothing.
      this.deleteAdapter.handle(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final UserEntity user) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Updates the row whose id equals the user's id; an unmatched id leaves the table unchanged
      // without error.
      this.updateAdapter.handle(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public UserEntity getById(final String id) {
    final String _sql = "SELECT * FROM UserEntity WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id=NULL is never true in SQL, so the lookup finds no row and
    // the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, with no transaction and no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
      final int _cursorIndexOfIsMe = CursorUtil.getColumnIndexOrThrow(_cursor, "is_me");
      final int _cursorIndexOfIsBot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bot");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
      final UserEntity _result;
      // Only the first matching row is mapped; no row gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsOnline;
        _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
        final boolean _tmpIsMe;
        _tmpIsMe = _cursor.getInt(_cursorIndexOfIsMe) != 0;
        final boolean _tmpIsBot;
        _tmpIsBot = _cursor.getInt(_cursorIndexOfIsBot) != 0;
        // The constructor computes initials and a short name, but the stored columns assigned next
        // overwrite both, null included; for example, a stored initials of null replaces a
        // computed "A".
        _result = new UserEntity(_tmpId,_tmpName,_tmpIsOnline,_tmpIsMe,_tmpIsBot);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.avatarUrl = _tmpAvatarUrl;
        final String _tmpInitials;
        if (_cursor.isNull(_cursorIndexOfInitials)) {
          _tmpInitials = null;
        } else {
          _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
        }
        _result.initials = _tmpInitials;
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _result.shortName = _tmpShortName;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this statement is used once; the LiveData methods below leave the
      // release to their callables.
      _statement.release();
    }
  }

  @Override
  public ArrayList<UserEntity> getAllUsers() {
    // Excludes the current user and bots and sorts by name; getDeleteAllQuery uses the same SQL.
    final String _sql = "SELECT * FROM UserEntity WHERE is_me=0 AND is_bot=0 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
      final int _cursorIndexOfIsMe = CursorUtil.getColumnIndexOrThrow(_cursor, "is_me");
      final int _cursorIndexOfIsBot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bot");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
      // Presized to the row count; an empty table gives an empty list, never null.
      final ArrayList<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsOnline;
        _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
        final boolean _tmpIsMe;
        _tmpIsMe = _cursor.getInt(_cursorIndexOfIsMe) != 0;
        final boolean _tmpIsBot;
        _tmpIsBot = _cursor.getInt(_cursorIndexOfIsBot) != 0;
        _item = new UserEntity(_tmpId,_tmpName,_tmpIsOnline,_tmpIsMe,_tmpIsBot);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.avatarUrl = _tmpAvatarUrl;
        final String _tmpInitials;
        if (_cursor.isNull(_cursorIndexOfInitials)) {
          _tmpInitials = null;
        } else {
          _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
        }
        _item.initials = _tmpInitials;
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.shortName = _tmpShortName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData getDeleteByIdQuery(final String id) {
    final String _sql = "SELECT * FROM UserEntity WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The statement is not released here: SingleUserCallable keeps it for repeated runs and
    // releases it in finalize, and false means the query does not run in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"UserEntity"}, false, new SingleUserCallable(this, _statement));
  }

  @Override
  public LiveData getDeleteAllQuery() {
    // Same filter and order as getAllUsers, but observed rather than read once.
    final String _sql = "SELECT * FROM UserEntity WHERE is_me=0 AND is_bot=0 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // UserListCallable takes ownership of the statement and maps every row on each re-run.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"UserEntity"}, false, new UserListCallable(this, _statement));
  }
}
