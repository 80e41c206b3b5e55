/*
 * Shared delete that removes a journey's rows whose type is not 3, the __route__ ordinal; its one
 * placeholder takes the journey id.
 */
package app.journey2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteNonRouteStatement extends SharedSQLiteStatement {
  public DeleteNonRouteStatement(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type!=3";
  }
}
