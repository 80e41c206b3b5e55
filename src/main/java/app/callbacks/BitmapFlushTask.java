/*
 * Stores a finished map snapshot in the bitmap cache under its request key and then flushes the
 * disk cache; BitmapResultCallback runs it through TaskExecutor.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaren.context.Diag;

import app.imagecache.BitmapCache;
import app.imagecache.BitmapCacheProvider;
import app.util.TaskExecutor;

import java.io.IOException;

/**
 * Background task that stores the snapshot bitmap in the cache and flushes the disk cache.
 */
public final class BitmapFlushTask implements TaskExecutor.Task {

    public final BitmapResultCallback resultCallback;
    public final Bitmap bitmap;

    public BitmapFlushTask(BitmapResultCallback resultCallback, Bitmap bitmap) {
        this.resultCallback = resultCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void execute() {
        BitmapResultCallback callback = resultCallback;
        android.content.Context ctx = callback.loadCallback.activity.getApplicationContext();
        BitmapCache cache = BitmapCacheProvider.getInstance(ctx);
        BitmapDrawable drawable = new BitmapDrawable(
                callback.loadCallback.activity.getResources(), bitmap);
        String key = callback.loadCallback.item.key;
        // The key is the one loadIcon looks up later, so a repeated request can be served from the
        // cache instead of being rendered again.
        cache.put(key, drawable);
        // The flush runs while holding the cache lock. A null disk cache means nothing is flushed,
        // and a failed flush is logged while the task still ends normally.
        synchronized (cache.lock) {
            if (cache.diskCache != null) {
                try {
                    cache.diskCache.flush();
                } catch (IOException e) {
                    Diag.ThrowableString("flush - ", e);
                }
            }
        }
    }
}
