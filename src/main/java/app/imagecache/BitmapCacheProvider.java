/*
 * Builds the shared BitmapCache on the first synchronized getInstance call, in the application
 * context's cache dir. Later calls return that same cache whatever Context they pass.
 */
package app.imagecache;

import android.content.Context;

import java.io.File;

/**
 * The app's one BitmapCache, with its disk part in the "bitmaps" folder of the cache dir.
 */
public final class BitmapCacheProvider {

    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(new File(context.getApplicationContext().getCacheDir(), "bitmaps"));
        }
        return instance;
    }
}
