/*
 * Holds a bitmap rotation helper and a one-method success callback.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the image resizing.
 */
public final class ImageUtils {
    public interface Callback {
        void onResult(boolean success);
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns a 200x100
        // bitmap into 100x200; true enables filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
