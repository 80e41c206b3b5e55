/*
 * execute() does the blocking cache lookup, which may decode a file from disk, and hands a hit to
 * onBitmapLoaded or a null to onLoadFailed. The loader then moves delivery onto the activity's UI
 * thread.
 */
package app.imagecache;

import android.graphics.Bitmap;

import app.util.TaskExecutor;

/**
 * Background lookup of one key in the loader's cache.
 */
public final class BitmapLoadTask implements TaskExecutor.Task {

    public final BitmapLoader loader;
    public final String key;

    public BitmapLoadTask(BitmapLoader loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    @Override
    public void execute() {
        Bitmap bitmap = loader.cache.get(key);
        if (bitmap != null) {
            loader.onBitmapLoaded(bitmap);
        } else {
            loader.onLoadFailed("Unable to fetch image - not in cache");
        }
    }
}
