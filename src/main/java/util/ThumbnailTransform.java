/*
 * Picasso calls transform with the loaded bitmap and caches the output under key, so putting the
 * padding in the key keeps results of different paddings apart.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that insets a thumbnail by padding pixels on every side, keeping its
 * size: the image is drawn smaller on a transparent bitmap of the same dimensions.
 */
public final class ThumbnailTransform implements Transformation {
    public final int padding;

    public ThumbnailTransform(int padding) {
        this.padding = padding;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Too small to inset: a padding of 40 on an 80-pixel side leaves nothing, so the source is
        // returned untouched and not recycled.
        if (width <= 2 * padding || height <= 2 * padding) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A 100 by 80 source with padding 10 is scaled into the rect from (10, 10) to (90, 70),
        // leaving a transparent 10-pixel border.
        canvas.drawBitmap(source, null, new Rect(padding, padding, width - padding, height - padding), null);
        // Picasso requires the source to be recycled whenever a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "ThumbnailTransform(" + padding + ")";
    }
}
