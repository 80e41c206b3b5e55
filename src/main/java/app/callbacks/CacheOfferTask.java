package app.callbacks;

import app.snapshot.SnapshotRequest;

import com.google.android.gms.maps.GoogleMap;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts the request at the front of the queue, evicting the last one when full,
 * and starts rendering if not already busy.
 */
public final class CacheOfferTask implements Runnable {

    public final MarkerLoadCallback callback;

    public CacheOfferTask(MarkerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MapActivity activity = callback.activity;
        int defaultValue = MapActivity.DEFAULT_INDEX;
        SnapshotRequest item = callback.item;
        String tag = item.key;
        LinkedBlockingDeque<SnapshotRequest> pendingQueue = activity.pendingQueue;
        int capacity = pendingQueue.remainingCapacity();
        int remaining = capacity;
        // When all 10 slots are taken, the request at the tail is removed and answered with null
        // to make room.
        if (remaining == 0) {
            SnapshotRequest evicted = pendingQueue.pollLast();
            if (evicted != null) {
                evicted.listener.onSnapshot(null);
            }
        }
        // New requests go to the front, so the latest one is drawn next.
        pendingQueue.offerFirst(item);
        GoogleMap googleMap = activity.googleMap;
        // Without a map nothing starts here. onMapReady drains the queue when the map arrives.
        if (googleMap != null) {
            AtomicBoolean rendering = activity.rendering;
            boolean compareAndSet = rendering.compareAndSet(false, true);
            boolean hasLock = compareAndSet;
            if (hasLock) {
                activity.drawNextOverlay();
            }
        }
    }
}
