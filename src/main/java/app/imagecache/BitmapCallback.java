/*
 * BitmapLoader invokes at most one of these per lookup, through the activity's UI thread.
 */
package app.imagecache;

import android.graphics.Bitmap;

/**
 * Result of a cache lookup: the bitmap, or onError on a miss.
 */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);

    void onError();
}
