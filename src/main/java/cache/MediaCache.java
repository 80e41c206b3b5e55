/*
 * Manages a size-limited media cache on disk with one folder per key, indexed by JSON entries in a
 * private SharedPreferences file. getInstance shares one instance and sets its limit. The
 * constructor sums the indexed sizes and queues a reset when an index exists without its folder.
 * trimTo, removeEntry and listEntries keep the index, the folders and totalSize in step, evicting
 * the oldest entries first.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaren.util.Digest;

import app.fleet2.LaunchAware;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class MediaCache implements LaunchAware
{
    public interface CacheListener {}
    /**
     * Keyed by the cache's relative path; getInstance reads and fills it under its lock.
     */
    public static final HashMap<String, MediaCache> instances = new HashMap<>();
    public final File directory;
    public final SharedPreferences preferences;
    public final ThreadPoolExecutor executor;
    public long totalSize;
    public long maxSize;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public MediaCache(Context context) throws FileNotFoundException
    {
        this.directory = new File(context.getCacheDir().getPath() + "/messaging/media");
        boolean reset = directory.exists(); // true if the cache directory already existed
        if (!reset && !directory.mkdirs())
            throw new FileNotFoundException();
        this.preferences = context.getSharedPreferences("file_cache_" + Digest.Sha256("/messaging/media"),
                Context.MODE_PRIVATE);
        // With one thread and an unbounded queue, tasks run one at a time in submission order, so
        // a reset queued here runs before any task queued later.
        this.executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // retrieve current size
        for (CacheEntry entry : listEntries())
            this.totalSize += entry.size;
        // reset cache if size found but cache directory did not exist (can't trust cache anyway)
        if (this.totalSize > 0 && !reset)
            executor.execute(new CacheResetTask(this));
    }

    @Nullable
    public static MediaCache getInstance(Context context)
    {
        HashMap<String, MediaCache> instances = MediaCache.instances;
        synchronized (instances) {
            MediaCache cache = instances.get("/messaging/media"); // assumes only one cache instance
            if (cache == null) {
                try {
                    cache = new MediaCache(context);
                    instances.put("/messaging/media", cache);
                } catch(FileNotFoundException e) {
                    return null;
                }
            }
            // The limit is set on every call, including for an existing instance; 52428800 bytes
            // is 50 MiB.
            cache.maxSize = 52428800L;
            return cache;
        }
    }

    public static void trimTo(MediaCache cache, long maxSize)
    {
        ArrayList<CacheEntry> entries = cache.listEntries();
        // Each removal happens before the check, so at least one listed entry is always removed;
        // with a target of 0, every entry goes unless totalSize turns negative.
        for (CacheEntry entry : entries) { // iterates least accessed media first
            cache.removeEntry(entry);
            if (cache.totalSize < maxSize)
                break; // enough freed
        }
    }

    public final void removeEntry(CacheEntry entry)
    {
        // Deletes the key's folder holding the stored file, then the index entry, then subtracts
        // the recorded size.
        FileUtils.delete(new File(directory.getPath() + File.separator + entry.key));
        this.preferences.edit().remove(entry.key).apply();
        this.totalSize = this.totalSize - entry.size;
    }

    @Nullable
    public final CacheEntry readEntry(String key) {
        // A missing key, malformed JSON or a missing field all yield null.
        String json = preferences.getString(key, null);
        CacheEntry entry = null;
        if (json != null) {
            try {
                JSONObject data = new JSONObject(json);
                entry = new CacheEntry(data.getLong("size"),
                        data.getLong("access"), data.getString("hey"), data.getString("name"));
            } catch(JSONException ignored) {}
        }
        return entry;
    }
    @NonNull
    public final ArrayList<CacheEntry> listEntries()
    {
        final SharedPreferences prefs = this.preferences;
        // Every key in this preferences file is treated as a cache key, and values that do not
        // parse are skipped.
        Set<String> keys = prefs.getAll().keySet();
        ArrayList<CacheEntry> entries = new ArrayList<>(keys.size());
        CacheEntry entry;
        for (String key : keys) {
            entry = readEntry(key);
            if (entry != null)
                entries.add(entry);
        }
        // Sorting by lastAccess ascending makes trimTo remove the oldest entries first.
        Collections.sort(entries);
        return entries;
    }
}
