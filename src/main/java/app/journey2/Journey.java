/*
 * Immutable value for one JourneyEntity row, with the cache type kept as an enum that the DAO code
 * stores and reads back as its ordinal.
 */
package app.journey2;

public final class Journey {
    public final CacheType cache;
    public final double distance;
    public final long duration;
    public final String extId;
    public final String id;
    public final long idx;
    public final String name;

    public Journey(String id, String name, String extId, double distance, long duration, long idx, CacheType cache) {
        this.id = id;
        this.name = name;
        this.extId = extId;
        this.distance = distance;
        this.duration = duration;
        this.idx = idx;
        this.cache = cache;
    }

    /**
     * Compares idx, duration, distance and name but not id, extId or cache, so rows under
     * different ids or cache types can count as the same data.
     */
    public final boolean hasSameData(Journey other) {
        return idx == other.idx && duration == other.duration && distance == other.distance && name.equals(other.name);
    }
}
