/*
 * Keeps the banner fragment's location list, marker location and map fragment until Google Maps
 * delivers the map. It then posts a FitBoundsRunnable onto the fragment's UI thread, and that
 * runnable reads these fields to draw and frame the route.
 */
package app.loma;

import com.google.android.gms.maps.SupportMapFragment;
import com.mivaren.context.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MapReadyCallback implements OnMapReadyCallback {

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

    @Override
    public final void onMapReady(GoogleMap map) {
        this.fragment.runOnUiThread(new FitBoundsRunnable(this, map));
    }
}
