package app.util;

import java.util.HashMap;

/**
 * Cache of keyed items. Timestamp is added when an item is created.
 */

public final class EntryCache {

    /**
     * HashMap is not synchronized. The static lock is shared by all instances.
     */
    public final HashMap<String, CacheEntry> entries = new HashMap<>();

    public static final Object lock = new Object();
    // Shared instance.
    public static EntryCache instance;

    /**
     * Object to hold item in the cache.
     */
    public static final class CacheEntry implements Comparable{
        public long timestamp;
        public final String key;
        public final String value;
        public final String type;
        public final String tag;

        public CacheEntry(String key, String value, String type, String tag) {
            this.key = key;
            this.value = value;
            this.type = type;
            this.tag = tag;
            // Set at creation, but the field is mutable, so sort order changes if it is updated.
            timestamp = System.currentTimeMillis();
        }

        @Override
        public int compareTo(Object object) {
            CacheEntry cacheEntry = (CacheEntry) object;
            // Orders entries by timestamp, oldest first. Passing anything other than a CacheEntry
            // throws ClassCastException.
            return Long.compare(this.timestamp, cacheEntry.timestamp);
        }
    }

    /** Stores an entry under key, stamped now; it replaces the key's previous entry. */
    public void setEntry(String key, String value, String type, String tag) {
        synchronized (lock) {
            entries.put(key, new CacheEntry(key, value, type, tag));
        }
    }
}
