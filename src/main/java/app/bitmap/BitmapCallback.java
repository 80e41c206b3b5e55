/*
 * A single-method callback that hands a finished map snapshot to its caller.
 */
package app.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the map image of a SnapshotRequest (null when none could be made).
 */
public interface BitmapCallback {
    void onSnapshot(Bitmap bitmap);
}
