/*
 * Writes every UserEntity column in one INSERT OR REPLACE, so inserting a user whose row conflicts
 * on a key replaces the stored row.
 */
package app.chat.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInsertAdapter extends EntityInsertionAdapter {
  public UserInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `UserEntity` (`id`,`name`,`avatar_url`,`initials`,`is_online`,`is_me`,`is_bot`,`short_name`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object o) {
    // The cast throws ClassCastException if anything other than a UserEntity is passed.
    final UserEntity entity = (UserEntity) o;
    if (entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.id);
    }
    // The name column gets getDisplayName rather than the raw name, so whenever that method falls
    // back to the id, the id is what gets stored as the name.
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
    // Booleans are stored as 1 or 0, which the callables read back with a non-zero test.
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
  }
}
