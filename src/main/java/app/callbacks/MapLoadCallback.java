package app.callbacks;

import com.google.android.gms.maps.GoogleMap;


import app.snapshot.SnapshotRequest;

/**
 * Requests a snapshot of the Google Map once the map has loaded the current request.
 */
public final class MapLoadCallback implements GoogleMap.OnMapLoadedCallback {

    public final MapActivity activity;
    public final SnapshotRequest item;

    public MapLoadCallback(MapActivity activity, SnapshotRequest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onMapLoaded() {
        // Runs once the map has loaded the drawn request. It asks the map for a snapshot, which
        // BitmapResultCallback receives.
        GoogleMap map = activity.googleMap;
        BitmapResultCallback callback = new BitmapResultCallback(this);
        map.snapshot(callback);
    }
}
