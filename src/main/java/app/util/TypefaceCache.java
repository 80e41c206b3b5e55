package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.mivaren.context.Diag;

import java.util.Hashtable;

/**
 * Cache of Typeface objects for reuse by fonts for TextView and Spannable objects.
 */

public final class TypefaceCache {

    // Key is path to font file
    // Value is Typeface object.
    public static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeface(Context context, String path) {
        // Holding the map lock across the load stops two threads from creating the same font at
        // once.
        synchronized(cache) {
            if (!cache.containsKey(path)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), path);
                    cache.put(path, t);
                } catch (Exception e) {
                    Diag.ThrowableString("Could not get typeface '" + path + "' because ", e);
                    // A failed load is not cached. Every later call for that path tries again and
                    // returns null if it fails.
                    return null;
                }
            }
            return cache.get(path);
        }
    }
}
