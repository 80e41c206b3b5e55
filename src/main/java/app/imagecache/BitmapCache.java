/*
 * get() reads memory first, then disk under the MD5 hex of the key, and copies a disk hit into
 * memory; put() writes to both layers. Memory is bounded in kilobytes, each entry weighed as its
 * bitmap's byte count over 1024. diskCache stays null when the directory can neither be found nor
 * created, and then both methods work on memory alone. Every diskCache call here runs while
 * holding lock, since DiskCache's HashMap has no locking of its own.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Map images by key: a memory LruCache of drawables (an eighth of the heap) over a DiskCache in the
 * app's cache dir. Callers hold {@link #lock} while they use diskCache directly.
 */
public final class BitmapCache {

    public final Object lock = new Object();
    public DiskCache diskCache;
    private final LruCache<String, BitmapDrawable> memoryCache;

    public BitmapCache(File directory) {
        // Example: a 256 MB max heap gives 262144 KB / 8 = 32768 KB of memory cache.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Units must match maxKb: a 1000x1000 ARGB_8888 bitmap counts 4,000,000 / 1024 =
                // 3906 KB.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
        if (directory.isDirectory() || directory.mkdirs()) {
            diskCache = new DiskCache(directory);
        }
    }

    /** The memory entry, else the disk entry (then kept in memory too), else null. */
    public Bitmap get(String key) {
        BitmapDrawable drawable = memoryCache.get(key);
        if (drawable != null) {
            return drawable.getBitmap();
        }
        Bitmap bitmap = null;
        // The memory lookup above runs outside lock because LruCache synchronizes itself; only the
        // disk step needs the shared lock.
        synchronized (lock) {
            if (diskCache != null) {
                bitmap = diskCache.get(toDiskKey(key));
            }
        }
        if (bitmap != null) {
            memoryCache.put(key, new BitmapDrawable(null, bitmap));
        }
        return bitmap;
    }

    /** Stores in memory and hands the bitmap to the disk cache; it reaches disk on flush(). */
    public void put(String key, BitmapDrawable drawable) {
        memoryCache.put(key, drawable);
        synchronized (lock) {
            if (diskCache != null) {
                diskCache.put(toDiskKey(key), drawable.getBitmap());
            }
        }
    }

    /** A file-name-safe key: the MD5 of the key in hex. */
    public static String toDiskKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the key's decimal hashCode, which is still usable as a file name,
            // though it may begin with '-'.
            return String.valueOf(key.hashCode());
        }
    }
}
