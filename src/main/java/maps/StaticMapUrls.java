/*
 * Wraps a point, an image size and the callback that takes the bitmap in a PointSnapshotRequest
 * and returns that request.
 */
package maps;

import app.bitmap.BitmapCallback;
import app.snapshot.PointSnapshotRequest;
import app.snapshot.SnapshotRequest;

/**
 * Requests for a static map image of a location (a plain marker at the point).
 */
public final class StaticMapUrls {

    public static SnapshotRequest buildUrl(double latitude, double longitude, int width, int height, BitmapCallback listener) {
        return new PointSnapshotRequest(latitude, longitude, null, 0, width, height, listener);
    }
}
