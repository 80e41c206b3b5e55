/*
 * Receives the result of a cache lookup for one snapshot request and passes it on through the UI
 * thread.
 */
package app.callbacks;

import android.graphics.Bitmap;

import app.imagecache.BitmapCallback;
import app.snapshot.SnapshotRequest;

/**
 * Receives a cached image for a request; on a miss, queues the request for rendering on the map.
 */
public final class MarkerLoadCallback implements BitmapCallback {

    public final MapActivity activity;
    public final SnapshotRequest item;

    public MarkerLoadCallback(MapActivity activity, SnapshotRequest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        String key = item.key;
        // A cached bitmap goes directly to the request's listener on the UI thread.
        Runnable delivery = new Runnable() {
            @Override
            public final void run() {
                item.listener.onSnapshot(bitmap);
            }
        };
        activity.runOnUiThreadIfCreated(delivery);
    }

    @Override
    public void onError() {
        String key = item.key;
        // A miss queues the request through CacheOfferTask on the UI thread, where the queue and
        // the map are handled. Both posts are dropped while the activity is not created.
        CacheOfferTask offer = new CacheOfferTask(this);
        activity.runOnUiThreadIfCreated(offer);
    }
}
