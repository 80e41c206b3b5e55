package app.journey2;

import c1.m_2;
import c1.r;

public final class DeleteRouteStatement extends r {
  public DeleteRouteStatement(final m_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    // Deletes only a journey's route rows, those with type ordinal 3.
    return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type=3";
  }
}
