/*
 * Abstract data-access contract for JourneyEntity rows: a blocking lookup, two observable queries,
 * and insert and update writes, implemented by JourneyDaoImpl.
 */
package app.journey2;

import androidx.lifecycle.LiveData;

public abstract class JourneyDao {

    public abstract Journey findById(String id);

    public abstract LiveData observeById(String id);

    public abstract LiveData observeByCache(CacheType cacheType);

    public abstract void insert(Journey journey);

    public abstract void update(Journey journey);
}
