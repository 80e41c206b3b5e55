package app.chat.db;

import room.Database;
import room.EntityAdapter;
import sqlite.SqlStatement;

/**
 * Deletes by id alone and ignores the other fields. A null id binds NULL, which matches no row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeleteAdapter extends EntityAdapter {
  public UserDeleteAdapter(final Database database) {
    super(database, 0);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `UserEntity` WHERE `id` = ?";
  }

  @Override
  public final void bind(final SqlStatement statement, final Object o) {
    final UserEntity entity = (UserEntity) o;
    if (entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.id);
    }
  }
}
