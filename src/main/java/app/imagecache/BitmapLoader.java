/*
 * Bridges a background lookup to the screen. BitmapLoadTask reports through onBitmapLoaded or
 * onLoadFailed, and both post to the activity via runOnUiThreadIfCreated, so callback methods
 * never run directly on the caller's thread.
 */
package app.imagecache;

import android.graphics.Bitmap;

import com.mivaren.context.Diag;

import app.callbacks.BaseActivity;

/**
 * Hands the result of a cache lookup to its callback on the activity's UI thread, while the
 * activity is created.
 */
public final class BitmapLoader {

    public final BitmapCache cache;
    public final BitmapCallback callback;
    public final BaseActivity activity;

    public BitmapLoader(BitmapCache cache, BitmapCallback callback, BaseActivity activity) {
        this.cache = cache;
        this.callback = callback;
        this.activity = activity;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        activity.runOnUiThreadIfCreated(() -> callback.onBitmap(bitmap));
    }

    public void onLoadFailed(String message) {
        // Only a miss is logged, and the message is not passed on to the callback.
        Diag.i("BitmapLoader", message);
        activity.runOnUiThreadIfCreated(callback::onError);
    }
}
