/*
 * Builds its cache key from every field that changes the image. The same point, type, number and
 * size reuse one cached snapshot, while any difference gets a key of its own.
 */
package app.snapshot;

import app.bitmap.BitmapCallback;
import app.journey2.PointType;

/**
 * A map of one point: a numbered marker of pointType there, or a plain marker when pointType is
 * null.
 */
public final class PointSnapshotRequest extends SnapshotRequest {

    public final double latitude;
    public final double longitude;
    public final PointType pointType;
    public final long markerNumber;

    public PointSnapshotRequest(double latitude, double longitude, PointType pointType, long markerNumber,
                                int width, int height, BitmapCallback listener) {
        // Example: 1.5, 2.0, a null type, marker 0 and 300x200 give
        // "point_1.5_2.0_null_0_300x200".
        super("point_" + latitude + "_" + longitude + "_" + pointType + "_" + markerNumber + "_" + width + "x" + height,
                width, height, listener);
        this.latitude = latitude;
        this.longitude = longitude;
        this.pointType = pointType;
        this.markerNumber = markerNumber;
    }
}
