/*
 * Base of the point and route requests. Subclasses build key from what they draw and pass size and
 * listener through unchanged, and every field is final.
 */
package app.snapshot;

import app.bitmap.BitmapCallback;

/**
 * A map image to draw at width x height pixels, cached under key, for listener.
 */
public abstract class SnapshotRequest {

    public final String key;
    public final int width;
    public final int height;
    public final BitmapCallback listener;

    protected SnapshotRequest(String key, int width, int height, BitmapCallback listener) {
        this.key = key;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }
}
