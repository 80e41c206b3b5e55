/*
 * Background task that stores a finished trip map snapshot in the shared bitmap cache and then
 * writes the disk cache out. The bitmap is wrapped in a BitmapDrawable built with the activity's
 * resources and put under the trip's small-map cache key, so later lookups for that trip can find
 * it. The disk cache is then flushed while the cache's lock is held.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.imagecache.BitmapCache;
import app.imagecache.BitmapCacheProvider;
import app.imagecache.DiskCache;
import app.util.TaskExecutor;
import com.mivaren.context.Diag;

import java.io.IOException;

public final class BitmapCacheWriter implements TaskExecutor.Task {
    public final BitmapLoadedCallback loadedCallback;
    public final Bitmap bitmap;

    public BitmapCacheWriter(BitmapLoadedCallback loadedCallback, Bitmap bitmap) {
        this.loadedCallback = loadedCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void execute() {
        BitmapCache cache;
        Resources resources;

        cache = BitmapCacheProvider.getInstance(loadedCallback.mapReady.snapshot.activity);
        String tripImageCacheKey = loadedCallback.mapReady.snapshot.trip.smallMapImageCacheKey();
        resources = loadedCallback.mapReady.snapshot.activity.getResources();
        BitmapDrawable drawableOfBitmap = new BitmapDrawable(resources, bitmap);
        cache.put(tripImageCacheKey, drawableOfBitmap);
        synchronized (cache.lock) {
            DiskCache diskCache = cache.diskCache;
            // A null disk cache skips the flush. An IOException from the flush is logged and not
            // rethrown.
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (IOException e) {
                    Diag.ThrowableString("flush - ", e);
                }
            }
        }
    }
}
