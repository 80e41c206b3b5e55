package app.journey2;

import c1.r;

/**
 * Matches the cache column, which holds CacheType ordinals, not names.
 */
public final class DeleteJourneysByCacheStatement extends r {
    public DeleteJourneysByCacheStatement(c1.m_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String c() {
        return "DELETE FROM JourneyEntity WHERE cache=?";
    }
}
