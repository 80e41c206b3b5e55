/*
 * Connects a Google map to the trip list, or takes a snapshot of a loaded map. Each constructor
 * fills only the fields its own callback reads. onMapReady uses adapter and fragment, and
 * onMapLoaded uses snapshot.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import app.util.TaskExecutor;

/**
 * Binds the trip list's shared map once it is ready. Made for a snapshot, onMapLoaded requests a
 * bitmap from the same map, delivered to BitmapLoadedCallback.
 */
public final class MapReadyCallback implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    public final TripListAdapter adapter;
    public final SupportMapFragment fragment;
    public final TripSnapshotRunnable snapshot;

    public MapReadyCallback(TripListAdapter adapter, SupportMapFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.snapshot = null;
    }

    public MapReadyCallback(TripSnapshotRunnable outer) {
        this.adapter = null;
        this.fragment = null;
        this.snapshot = outer;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        View mapView = fragment.getView();

        // The map is set up only after its view has been laid out with a positive size, because
        // that width and height are copied into the adapter for drawing. If the view is not laid
        // out yet, the call does nothing.
        if (mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            // Hide the zoom controls
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.setIndoorEnabled(false);
            googleMap.setBuildingsEnabled(false);

            adapter.map = googleMap;
            adapter.mapWidth = mapView.getWidth();
            adapter.mapHeight = mapView.getHeight();

            // compareAndSet starts a TripDrawQueueTask only when the loading flag was false, and
            // sets it to true. A second ready callback while the flag is true queues no second
            // task.
            if (adapter.map != null && adapter.loading.compareAndSet(false, true)) {
                TaskExecutor.execute2(new TripDrawQueueTask(adapter));
            }
        }
    }

    @Override
    public final void onMapLoaded() {
        // The map is reached through the snapshot runnable's owner, and that map receives the
        // bitmap request.
        GoogleMap map = snapshot.outer.owner.map;
        map.snapshot(new BitmapLoadedCallback(MapReadyCallback.this));
    }
}
