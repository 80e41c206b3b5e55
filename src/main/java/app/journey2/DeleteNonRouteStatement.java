package app.journey2;

import c1.m_2;
import c1.r;

public final class DeleteNonRouteStatement extends r {
  public DeleteNonRouteStatement(final m_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    // Deletes a journey's rows whose type is not the route ordinal 3.
    return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type!=3";
  }
}
