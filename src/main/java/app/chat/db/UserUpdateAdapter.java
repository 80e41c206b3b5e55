/*
 * Rewrites every column of the UserEntity row whose id equals the entity's id, using UPDATE OR
 * ABORT so that a constraint conflict aborts the statement instead of replacing rows.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public UserUpdateAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE OR ABORT `UserEntity` SET `id` = ?,`name` = ?,`avatar_url` = ?,`initials` = ?,`is_online` = ?,`is_me` = ?,`is_bot` = ?,`short_name` = ? WHERE `id` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object o) {
    final UserEntity entity = (UserEntity) o;
    if (entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.id);
    }
    // As in the insert adapter, the name column takes getDisplayName, so the id is written as the
    // name whenever the display name falls back to it.
    if (entity.getDisplayName() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getDisplayName());
    }
    if (entity.avatarUrl == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.avatarUrl);
    }
    if (entity.initials == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.initials);
    }
    final int _tmp;
    _tmp = entity.isOnline ? 1 : 0;
    statement.bindLong(5, _tmp);
    final int _tmp_1;
    _tmp_1 = entity.isMe ? 1 : 0;
    statement.bindLong(6, _tmp_1);
    final int _tmp_2;
    _tmp_2 = entity.isBot ? 1 : 0;
    statement.bindLong(7, _tmp_2);
    if (entity.shortName == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.shortName);
    }
    // The id is bound twice, as the new value and as the WHERE key, so the row keeps its id; a
    // null id matches no row.
    if (entity.id == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.id);
    }
  }
}
