/*
 * Describes one cached media item: its key, stored file name, byte size and last access time. It
 * serialises itself to JSON for storage and orders by access time, so the oldest entries sort
 * first.
 */
package cache;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SpannableUtils;

public final class CacheEntry implements Comparable
{
    public final String fileName;
    public final String key;
    public final long size;
    public long lastAccess;

    public CacheEntry(long size, long lastAccess, String key, @Nullable String fileName)
    {
        // A null or empty file name falls back to the key.
        this.fileName = SpannableUtils.isNullOrEmpty(fileName) ? key : fileName;
        this.key = key;
        this.size = size;
        this.lastAccess = lastAccess;
    }
    @Nullable
    public final String toJson()
    {
        JSONObject obj = new JSONObject();
        try {
            // These JSON field names must match the ones MediaCache.readEntry reads back.
            obj.put("hey", key)
                    .put("name", fileName)
                    .put("size", size)
                    .put("access", lastAccess);
        } catch(JSONException e) {
            return null;
        }
        return obj.toString();
    }
    @Override
    public final int compareTo(Object o) {
       final CacheEntry e = (CacheEntry) o;
       return Long.compare(this.lastAccess, e.lastAccess); // sort ascending
    }
}
