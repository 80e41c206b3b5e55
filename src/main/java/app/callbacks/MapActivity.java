/*
 * Renders snapshot requests one at a time on a Google Map and turns each into a bitmap. loadIcon
 * asks the bitmap cache first; on a miss, CacheOfferTask puts the request at the front of
 * pendingQueue and starts drawNextOverlay if rendering was false. drawNextOverlay takes one
 * request, sizes the map view, draws the request and waits for MapLoadCallback. The snapshot then
 * passes through BitmapResultCallback to the cache and the listener, and back to drawNextOverlay.
 * The rendering flag allows only one such chain at a time.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hach.fleet.R;

import app.imagecache.BitmapCacheProvider;
import app.imagecache.BitmapLoadTask;
import app.imagecache.BitmapLoader;
import app.journey2.FenceStep;
import app.journey2.PointType;
import app.markers.MarkerFactory;
import app.snapshot.PointSnapshotRequest;
import app.snapshot.RouteSnapshotRequest;
import app.snapshot.SnapshotRequest;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity that renders queued map requests on a Google Map and captures them as bitmaps.
 */
public abstract class MapActivity extends BaseActivity implements OnMapReadyCallback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds at most 10 requests. New requests enter at the front and poll takes from the front, so
     * the newest renders first; when the queue is full, CacheOfferTask evicts the last request and
     * answers it with null.
     */
    public final LinkedBlockingDeque<SnapshotRequest> pendingQueue =
            new LinkedBlockingDeque<>(10);
    /**
     * Claimed with compareAndSet(false, true) before drawNextOverlay starts, and released when the
     * map is missing, the queue runs empty or the activity stops.
     */
    public final AtomicBoolean rendering = new AtomicBoolean(false);

    public GoogleMap googleMap;
    public LinearLayout overlayLayout;
    public View mapView;
    public SupportMapFragment mapFragment;

    // ── Rendering ────────────────────────────────────────────────────────────

    public final void drawNextOverlay() {
        // Each call takes one request and ends by registering a MapLoadCallback;
        // BitmapResultCallback starts the following request once the snapshot is ready.
        GoogleMap gMap = this.googleMap;
        AtomicBoolean rendering = this.rendering;
        // Without a map the flag is released but the queue is left as is, so onMapReady can start
        // on it later.
        if (gMap == null) {
            rendering.set(false);
            return;
        }
        LinkedBlockingDeque<SnapshotRequest> pendingQueue = this.pendingQueue;
        // An empty queue ends the chain: the flag is released and the last drawing is removed from
        // the map.
        if (pendingQueue.peek() == null) {
            rendering.set(false);
            googleMap.clear();
            return;
        }
        SnapshotRequest item = pendingQueue.poll();
        if (googleMap != null) {
            int w = item.width;
            int height = item.height;
            // The map view is resized to the request size so the snapshot comes out at that width
            // and height.
            mapView.setLayoutParams(new RelativeLayout.LayoutParams(w, height));
            googleMap.clear();
            if (item instanceof PointSnapshotRequest) {
                PointSnapshotRequest smi = (PointSnapshotRequest) item;
                double lat = smi.latitude;
                PointType pt = smi.pointType;
                double lon = smi.longitude;
                // With a point type the marker comes from MarkerFactory, using the marker number
                // cast to int; without a type, a default marker is placed at the position.
                MarkerOptions markerOpts = pt == null
                        ? new MarkerOptions()
                        : MarkerFactory.create(this, new LatLng(lat, lon), (int) smi.markerNumber, pt);
                if (pt == null) {
                    markerOpts.position(new LatLng(lat, lon));
                }
                googleMap.addMarker(markerOpts);
                // The camera fits a box reaching 0.003 degrees on each side of the point, with no
                // padding. For example, latitude 10.0 gives 9.997 to 10.003.
                double delta = 0.003;
                LatLng southWest = new LatLng(lat - delta, lon - delta);
                LatLng northEast = new LatLng(lat + delta, lon + delta);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(northEast);
                builder.include(southWest);
                LatLngBounds bounds = builder.build();
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, w, height, 0);
                googleMap.moveCamera(update);
            } else if (item instanceof RouteSnapshotRequest) {
                RouteSnapshotRequest route = (RouteSnapshotRequest) item;
                ArrayList fencePoints = route.fencePoints;
                // Fence markers are numbered by their position in the list, starting at 0.
                int ps = fencePoints.size();
                for (int i = 0; i < ps; i++) {
                    FenceStep fps = (FenceStep) fencePoints.get(i);
                    double fpLat = fps.latitude;
                    double fpLon = fps.longitude;
                    PointType zone = fps.pointType;
                    LatLng fpPos = new LatLng(fpLat, fpLon);
                    MarkerOptions markerOpts = MarkerFactory.create(this, fpPos, i, zone);
                    googleMap.addMarker(markerOpts);
                }
                ArrayList routePoints = route.routePoints;
                // routePoints must hold at least one point, because building a LatLngBounds with
                // nothing included throws.
                int rs = routePoints.size();
                LatLngBounds.Builder rBuilder = new LatLngBounds.Builder();
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(10.0f);
                polylineOptions.color(androidx.core.content.ContextCompat.getColor(this, R.color.blue));
                for (int i = 0; i < rs; i++) {
                    FenceStep rps = (FenceStep) routePoints.get(i);
                    double rpLat = rps.latitude;
                    double rpLon = rps.longitude;
                    LatLng pos = new LatLng(rpLat, rpLon);
                    polylineOptions.add(pos);
                    rBuilder.include(pos);
                }
                googleMap.addPolyline(polylineOptions);
                LatLngBounds rBounds = rBuilder.build();
                LatLng sw = rBounds.southwest;
                LatLng ne = rBounds.northeast;
                // The route bounds grow by 0.2 degrees on every side before the camera fits them.
                // For example, latitudes 48.1 to 48.3 become 47.9 to 48.5.
                double threshold = 0.2;
                LatLng expandedSw = new LatLng(sw.latitude - threshold, sw.longitude - threshold);
                LatLng expandedNe = new LatLng(ne.latitude + threshold, ne.longitude + threshold);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(expandedNe);
                boundsBuilder.include(expandedSw);
                LatLngBounds finalBounds = boundsBuilder.build();
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(finalBounds, w, height, 0);
                googleMap.moveCamera(update);
            } else {
                item.listener.onSnapshot(null);
                drawNextOverlay();
            }
        }
        GoogleMap targetMap = this.googleMap;
        // The snapshot is taken only after the map reports that this request has finished loading.
        MapLoadCallback callback = new MapLoadCallback(this, item);
        targetMap.setOnMapLoadedCallback(callback);
    }

    public final void loadIcon(SnapshotRequest item) {
        // Null requests are ignored. The cache lookup runs as a BitmapLoadTask keyed by the
        // request key, and its result reaches MarkerLoadCallback, which delivers a hit or queues a
        // miss for rendering.
        if (item == null) {
            return;
        }
        MarkerLoadCallback callback = new MarkerLoadCallback(this, item);
        BitmapLoader loader = new BitmapLoader(
                BitmapCacheProvider.getInstance(getApplicationContext()),
                callback,
                this
        );
        TaskExecutor.execute2(new BitmapLoadTask(loader, item.key));
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(new Bundle());
        this.mapFragment = new SupportMapFragment();
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
        // The map fragment is added with no container. Its view is attached to rootLayout by hand
        // in onMapReady.
        tx.add(this.mapFragment, null);
        tx.commit();
        getSupportFragmentManager().executePendingTransactions();
        // The overlay is built here but attached only in onMapReady, directly above the map view.
        this.overlayLayout = new LinearLayout(this);
        overlayLayout.setOrientation(0);
        overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        overlayLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.silver));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map is requested on every start, so onMapReady runs again after each stop and
        // attaches the views again.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onStop() {
        // Every waiting request is answered with null and the queue is emptied, so no listener is
        // left waiting for a render that will not happen.
        rendering.set(false);
        LinkedBlockingDeque<SnapshotRequest> queue = this.pendingQueue;
        for (SnapshotRequest item : queue) {
            item.listener.onSnapshot(null);
        }
        queue.clear();
        // The views are removed here because onMapReady adds them again on the next ready map.
        if (mapView != null) {
            rootLayout.removeView(mapView);
            rootLayout.removeView(overlayLayout);
            mapView = null;
        }
        super.onStop();
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        map.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(false);
        View v = mapFragment.getView();
        mapView = v;
        // Indexes 0 and 1 put the map view and the overlay below the other children of rootLayout,
        // with the overlay covering the map.
        rootLayout.addView(v, 0);
        rootLayout.addView(overlayLayout, 1);
        // Starts draining any requests that were queued before the map was ready.
        if (googleMap != null) {
            boolean compareAndSet = this.rendering.compareAndSet(false, true);
            boolean hasLock = compareAndSet;
            if (hasLock) {
                drawNextOverlay();
            }
        }
    }
}
