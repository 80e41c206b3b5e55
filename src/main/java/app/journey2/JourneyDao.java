package app.journey2;

import c1.p_2;

public abstract class JourneyDao {

    /**
     * Returns null when no row has this id.
     */
    public abstract Journey findById(String id);

    public abstract p_2 observeById(String id);

    public abstract p_2 observeByCache(CacheType cacheType);

    public abstract void insert(Journey journey);

    public abstract void update(Journey journey);
}
