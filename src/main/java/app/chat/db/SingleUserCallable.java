/*
 * Maps at most one UserEntity from a prepared user query and returns null when the query yields no
 * rows. It runs without a transaction and does not release its statement in call, so a LiveData
 * can run it again on each change; the statement returns to Room's pool only in finalize.
 */
package app.chat.db;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;


import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SingleUserCallable implements Callable<UserEntity> {
  public final RoomSQLiteQuery _statement;

  public final UserDaoImpl _this;

  public SingleUserCallable(UserDaoImpl _this_, RoomSQLiteQuery _statement) {
    this._this = _this_;
    this._statement = _statement;
  }

  @Override
  public UserEntity call() throws Exception {
    final Cursor _cursor = DBUtil.query(_this.database, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order of SELECT * does not matter, but
      // a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
      final int _cursorIndexOfIsMe = CursorUtil.getColumnIndexOrThrow(_cursor, "is_me");
      final int _cursorIndexOfIsBot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bot");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
      final UserEntity _result;
      // Only the first row is read; any further rows are ignored.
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
        // Flags are stored as integers, and any non-zero value reads as true, so 2 is true as well
        // as 1.
        _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
        final boolean _tmpIsMe;
        _tmpIsMe = _cursor.getInt(_cursorIndexOfIsMe) != 0;
        final boolean _tmpIsBot;
        _tmpIsBot = _cursor.getInt(_cursorIndexOfIsBot) != 0;
        // The constructor derives initials and a short name from the name or id, but the stored
        // column values assigned below replace both, even when a column is null.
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
      // Closed on every path, including when a column lookup throws.
      _cursor.close();
    }
  }

  @Override
  public final void finalize() {
    _statement.release();
  }
}
