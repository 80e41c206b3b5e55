package app.loma;

import com.google.android.gms.maps.SupportMapFragment;
import com.mivaren.context.Location;

import maps.MapController;
import maps.MapReadyListener;

/**
 * Keeps the locations, the marker and the map fragment until the map is ready.
 */
public final class MapReadyCallback implements MapReadyListener {

    public final LomaBannerMapFragment fragment;
    public final Location markerLocation;
    public final LocationList locations;
    public final SupportMapFragment mapFragment;

    public MapReadyCallback(LomaBannerMapFragment lomaBannerMapFragment, LocationList locationList, Location location, SupportMapFragment supportMapFragment) {
        this.fragment = lomaBannerMapFragment;
        this.locations = locationList;
        this.markerLocation = location;
        this.mapFragment = supportMapFragment;
    }

    @Override // maps.MapReadyListener
    public final void onMapReady(MapController map) {
        // Drawing reads view sizes, so it is handed to the fragment's UI thread.
        this.fragment.runOnUiThread(new FitBoundsRunnable(this, map));
    }
}
