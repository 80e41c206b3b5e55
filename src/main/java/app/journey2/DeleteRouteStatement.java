/*
 * Shared delete that removes only a journey's rows with type 3, the __route__ ordinal; its one
 * placeholder takes the journey id.
 */
package app.journey2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteRouteStatement extends SharedSQLiteStatement {
  public DeleteRouteStatement(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type=3";
  }
}
