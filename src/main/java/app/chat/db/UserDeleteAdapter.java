/*
 * Deletes one UserEntity row matched by id; bind casts the untyped entity to UserEntity and puts
 * its id into the single placeholder, binding NULL when the id is null, which matches no row.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public UserDeleteAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `UserEntity` WHERE `id` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object o) {
    final UserEntity entity = (UserEntity) o;
    if (entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.id);
    }
  }
}
