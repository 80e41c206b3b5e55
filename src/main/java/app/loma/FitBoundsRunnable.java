/*
 * Draws a route on a ready Google map and frames it: a bubble marker for each location in the
 * list, a default marker at the separate marker location, and a grey polyline joining the list in
 * order. It then takes the smallest and largest latitude and longitude of the list, widens very
 * small boxes, and moves the camera so the box fits the map fragment's view with padding. All
 * inputs come from the fields of the MapReadyCallback that posts this runnable on the UI thread.
 */
package app.loma;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hach.fleet.R;
import com.mivaren.context.Location;
import com.mivaren.context.Point;

import java.util.ArrayList;
import java.util.Iterator;

import geo.MapGeometry;

/**
 * Keeps the callback whose fields hold the data and fragment, plus the map it received; run reads
 * both once.
 */
public final class FitBoundsRunnable implements Runnable {

    public final MapReadyCallback mapReadyCallback;
    public final GoogleMap map;

    public FitBoundsRunnable(MapReadyCallback mapReadyCallback, GoogleMap map) {
        this.mapReadyCallback = mapReadyCallback;
        this.map = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MapReadyCallback mapReadyCallback = this.mapReadyCallback;
        Fragment mapFragment = mapReadyCallback.mapFragment;
        // The view size is read first because newLatLngBounds with explicit width and height needs
        // pixel sizes; getView() must already return the created view or these calls throw a
        // NullPointerException.
        int width = mapFragment.getView().getWidth();
        int height = mapFragment.getView().getHeight();
        GoogleMap map = this.map;
        map.getUiSettings().setMapToolbarEnabled(false);
        LocationList locationList = mapReadyCallback.locations;
        // The map setup always runs, but nothing is cleared or drawn unless both the list and the marker
        // location are set.
        if (locationList != null) {
            Location location = mapReadyCallback.markerLocation;
            if (location != null) {
                // Removes earlier markers and polylines so that running again redraws the route
                // instead of stacking overlays.
                map.clear();
                ArrayList arrayList = new ArrayList();
                Iterator<Location> it = locationList.iterator();
                while (it.hasNext()) {
                    Location next = it.next();
                    MarkerOptions markerSpec = new MarkerOptions();
                    markerSpec.position(new LatLng(next.lat, next.lng));
                    markerSpec.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble));
                    arrayList.add(markerSpec);
                }
                // The marker location gets the default icon, which sets it apart from the bubble
                // icons, and it is left out of the polyline and of the bounds computed below.
                MarkerOptions markerSpec2 = new MarkerOptions();
                markerSpec2.position(new LatLng(location.lat, location.lng));
                arrayList.add(markerSpec2);
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    map.addMarker((MarkerOptions) it2.next());
                }
                PolylineOptions polylineSpec = new PolylineOptions();
                ArrayList arrayList2 = new ArrayList();
                for (int i = 0; i < locationList.size(); i++) {
                    arrayList2.add(new LatLng(locationList.get(i).lat, locationList.get(i).lng));
                }
                polylineSpec.addAll(arrayList2);
                polylineSpec.width(10.0f);
                // ARGB colour int 0xFF888888, an opaque grey line.
                polylineSpec.color(-7829368);
                map.addPolyline(polylineSpec);
                Iterator<Location> it3 = locationList.iterator();
                // 0.0 serves as the not-yet-seeded value, so the first location seeds each minimum
                // and later ones can only lower it; with an empty list both stay 0.0 and the box
                // collapses to the point (0, 0).
                double minLng = 0.0d;
                double minLat = 0.0d;
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    }
                    Location next2 = it3.next();
                    if (minLat == 0.0d) {
                        minLat = next2.lat;
                    }
                    double lat = next2.lat;
                    if (lat < minLat) {
                        minLat = lat;
                    }
                    if (minLng == 0.0d) {
                        minLng = next2.lng;
                    }
                    double lng = next2.lng;
                    if (lng < minLng) {
                        minLng = lng;
                    }
                }
                LatLng southWest = MapGeometry.toLatLng(new Point(minLat, minLng));
                Iterator<Location> it4 = locationList.iterator();
                double maxLat = 0.0d;
                double maxLng = 0.0d;
                while (it4.hasNext()) {
                    Location next3 = it4.next();
                    if (maxLat == 0.0d) {
                        maxLat = next3.lat;
                    }
                    double lat = next3.lat;
                    if (lat > maxLat) {
                        maxLat = lat;
                    }
                    if (maxLng == 0.0d) {
                        maxLng = next3.lng;
                    }
                    double lng = next3.lng;
                    if (lng > maxLng) {
                        maxLng = lng;
                    }
                }
                LatLng northEast = MapGeometry.toLatLng(new Point(maxLat, maxLng));
                // Widen bounds that span less than 0.003 degrees in both directions.
                double southLat = southWest.latitude;
                double northLat = northEast.latitude;
                // Example: a single location at (45.0, -122.0) has zero span, so the box becomes
                // (44.997, -122.003) to (45.003, -121.997); a box that is narrow in only one
                // direction is left unchanged.
                if (Math.abs(southLat - northLat) < 0.003d) {
                    double westLng = southWest.longitude;
                    double eastLng = northEast.longitude;
                    if (Math.abs(westLng - eastLng) < 0.003d) {
                        southWest = new LatLng(southLat - 0.003d, westLng - 0.003d);
                        northEast = new LatLng(northLat + 0.003d, eastLng + 0.003d);
                    }
                }
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(northEast);
                builder.include(southWest);
                // Padding is a quarter of the shorter view side, so a 1080 by 600 view leaves 150
                // px on each edge.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (Math.min(width, height) * 0.25d)));
            }
        }
    }
}
