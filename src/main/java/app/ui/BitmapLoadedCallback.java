package app.ui;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import app.util.TaskExecutor;

/**
 * Last step of a snapshot. It caches the bitmap, hands it to the row if that row still shows the
 * same trip, then queues the next trip.
 */
public final class BitmapLoadedCallback implements GoogleMap.SnapshotReadyCallback {
    public final MapReadyCallback mapReady;

    public BitmapLoadedCallback(MapReadyCallback mapReady) {
        this.mapReady = mapReady;
    }

    @Override
    public final void onSnapshotReady(final Bitmap bitmap) {
        mapReady.snapshot.trip.getId().toString();
        if (bitmap != null) {
            TaskExecutor.execute2(new BitmapCacheWriter(BitmapLoadedCallback.this, bitmap));
        }

        // This property is reset if the cell is reused, so we have to make sure we aren't
        // returning a result for a different map than we started with
        final TripListAdapter.TripListener binding = mapReady.snapshot.binding.listener;
        if (binding != null) {
            // The listener is cast to TripBitmapCallback, so any other listener type throws
            // ClassCastException here.
            TripBitmapCallback callback = (TripBitmapCallback)binding;
            final TripImageTarget target = callback.target;

            if (bitmap != null && target.trip == target.tripHolder.trip) {
                target.callback.runOnUiThreadIfCreated(new BitmapSetter(callback, bitmap));
            }
        }

        // The next trip is queued whether or not a bitmap arrived, so one missing snapshot does
        // not stall the queue.
        TripDrawQueueTask drawQueueTask = new TripDrawQueueTask(mapReady.snapshot.outer.owner);

        TaskExecutor.execute2(drawQueueTask);
    }
}
