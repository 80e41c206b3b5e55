/*
 * Maps every row of a prepared user query into a list of UserEntity, in cursor order, for a
 * LiveData to deliver. It runs without a transaction and leaves its statement bound after call, so
 * it can run again when the table changes; the statement returns to Room's pool only in finalize.
 */
package app.chat.db;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserListCallable implements Callable<List<UserEntity>> {
  public final RoomSQLiteQuery _statement;

  public final UserDaoImpl _this;

  public UserListCallable(UserDaoImpl _this_, RoomSQLiteQuery _statement) {
    this._this = _this_;
    this._statement = _statement;
  }

  @Override
  public List<UserEntity> call() throws Exception {
    // The query runs fresh on each call, so each run sees the table as it is at that moment.
    final Cursor _cursor = DBUtil.query(_this.database, _statement, false, null);
    try {
      // Indexes are looked up by name, so if any of these columns is missing, the lookup throws
      // before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
      final int _cursorIndexOfIsMe = CursorUtil.getColumnIndexOrThrow(_cursor, "is_me");
      final int _cursorIndexOfIsBot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bot");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
      // An empty result gives an empty list, never null.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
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
        // Non-zero integers read as true; the insert and update adapters store 1 or 0.
        _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
        final boolean _tmpIsMe;
        _tmpIsMe = _cursor.getInt(_cursorIndexOfIsMe) != 0;
        final boolean _tmpIsBot;
        _tmpIsBot = _cursor.getInt(_cursorIndexOfIsBot) != 0;
        // The initials and short name computed by the constructor are replaced below by the stored
        // columns, even when those columns are null.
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
      // Closed even if mapping throws; the statement itself stays open for later runs.
      _cursor.close();
    }
  }

  @Override
  public final void finalize() {
    // Only here does the statement return to Room's pool.
    _statement.release();
  }
}
