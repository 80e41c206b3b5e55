package app.callbacks;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import app.util.TaskExecutor;

/**
 * Receives the map snapshot, stores it in the cache, hands it to the request and moves on.
 */
public final class BitmapResultCallback implements GoogleMap.SnapshotReadyCallback {

    public final MapLoadCallback loadCallback;

    public BitmapResultCallback(MapLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        MapLoadCallback callback = loadCallback;
        String key = callback.item.key;
        // A null bitmap is not cached but is still passed to the listener. drawNextOverlay runs
        // either way, so the queue keeps moving.
        if (bitmap != null) {
            TaskExecutor.execute2(new BitmapFlushTask(this, bitmap));
        }
        callback.item.listener.onSnapshot(bitmap);
        MapActivity activity = callback.activity;
        int defaultIndex = MapActivity.DEFAULT_INDEX;
        activity.drawNextOverlay();
    }
}
