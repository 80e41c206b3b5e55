/*
 * Background task that renders trip map snapshots one at a time from the adapter's pendingLoads
 * queue. Each run removes the head binding. A null trip clears the queue and the loading flag. A
 * trip with no map points is skipped by scheduling a fresh task. Any other trip goes to
 * TripSnapshotRunnable on the UI thread, and once its snapshot arrives, BitmapLoadedCallback
 * schedules the next task, so the queue drains as a chain. An empty queue clears the loading flag
 * and the shared map.
 */
package app.ui;

import app.callbacks.BaseActivity;
import geo.MapGeometry;

import com.google.android.gms.maps.GoogleMap;
import app.util.TaskExecutor;
import com.talvolia.datamodel.BWTrip;

import java.lang.ref.Reference;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TripDrawQueueTask implements TaskExecutor.Task {
    public final TripListAdapter owner;

    public TripDrawQueueTask(TripListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        final TripListAdapter pitaAdapter = owner;
        Object pitaAdapterO = pitaAdapter.pendingLoads.peek();
        final Reference pitaAdapterWR = pitaAdapter.activityRef;
        final AtomicBoolean mapLoading = pitaAdapter.loading;

        // peek only tests whether an entry is waiting; the poll below removes it.
        if (pitaAdapterO != null) {
            LinkedBlockingDeque<TripListAdapter.TripBinding> pendingLoads = pitaAdapter.pendingLoads;
            TripListAdapter.TripBinding binding = pendingLoads.poll();
            final BWTrip trip = binding.trip;

            if (trip == null) {
                pendingLoads.clear();
                mapLoading.set(false);
            } else {
                if (MapGeometry.toLatLngs(trip.getMapPoints()).isEmpty()) {
                    TaskExecutor.Task callback = new TripDrawQueueTask(pitaAdapter);

                    TaskExecutor.execute2(callback);
                } else {
                    final BaseActivity activity = (BaseActivity) pitaAdapterWR.get();

                    // If the activity reference has been cleared, the task returns here and no
                    // further task is scheduled.
                    if (activity == null) return;
                    Runnable callback = new TripSnapshotRunnable(this, trip, activity, binding);

                    // Lays out the map for this trip on the UI thread
                    activity.runOnUiThreadIfCreated(callback);
                }
            }
        } else {
            mapLoading.set(false);

            final BaseActivity activity = (BaseActivity)pitaAdapterWR.get();

            if(activity == null) return;
            // The logic inside runs once the map snapshot queue has been exhausted
            activity.runOnUiThreadIfCreated(new Runnable() {
                @Override
                public final void run() {
                    GoogleMap googleMap = owner.map;
                    if (googleMap != null) {
                        googleMap.clear();
                    }
                }
            });
        }
    }
}
