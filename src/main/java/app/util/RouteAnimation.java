/*
 * Animates a marker along a route on a Google map, one point per frame, on a main-looper Handler.
 * nextFrame fits the camera to every point on the first frame, moves or creates the marker, then
 * reposts itself every FRAME_MS until the last point and calls stop. Frames advance only while
 * started is true; stop clears it under the object's lock, cancels the pending frame, resets the
 * index, removes the marker and runs onFinished.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivaren.context.Point;
import com.talvolia.datamodel.PointList;

/**
 * Plays a trip's route on its card's map: a marker runs along the points, one every frame, with
 * the whole route in view. Ready when the route has at least two points; onFinished runs when
 * the playback ends or is stopped.
 */
public final class RouteAnimation {
    public static final long FRAME_MS = 50;

    public final GoogleMap map;
    public final int padding;
    public final PointList points;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only for a non-null route of two or more points.
     */
    public final boolean ready;
    public boolean started;
    public Runnable onFinished;
    public int frame;
    public Marker marker;
    /**
     * One fixed Runnable, so removeCallbacks in stop finds and cancels the frame that was posted
     * with it.
     */
    public final Runnable frameTask = this::nextFrame;

    public RouteAnimation(GoogleMap map, int padding, PointList points) {
        this.map = map;
        this.padding = padding;
        this.points = points;
        this.ready = points != null && points.size() > 1;
    }

    public synchronized boolean isPlaying() {
        return started;
    }

    public void stop() {
        synchronized (this) {
            started = false;
        }
        handler.removeCallbacks(frameTask);
        frame = 0;
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public void nextFrame() {
        if (!isPlaying()) {
            return;
        }
        // The camera is fitted to the whole route once, before the first point is drawn.
        if (frame == 0) {
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (Point point : points) {
                bounds.include(latLng(point));
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        }
        LatLng position = latLng(points.get(frame));
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position));
        } else {
            marker.setPosition(position);
        }
        frame++;
        // With three points, frames 0, 1 and 2 run 50 ms apart; after frame 2 the index is 3,
        // equal to size, so playback stops.
        if (frame < points.size()) {
            handler.postDelayed(frameTask, FRAME_MS);
        } else {
            stop();
        }
    }

    public static LatLng latLng(Point point) {
        return new LatLng(point.Latitude(), point.Longitude());
    }
}
