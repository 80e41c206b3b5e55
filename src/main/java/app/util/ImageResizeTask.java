/*
 * Reads an image from a content URI, scales it so neither side exceeds 1280 pixels, turns it
 * upright from its EXIF orientation and writes it as JPEG at quality 90 to the file path. The
 * callback, if set, gets true only when the written file exists and is not empty. Null inputs, an
 * image that cannot be decoded, a file not found or any other IOException report false. The work
 * runs on the calling thread.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resize an image and write it to the given file path, correcting its orientation.
 * This task is synchronous and should be run on a background thread.
 */

public final class ImageResizeTask implements TaskExecutor.Task {

    // Maximum number of pixels we want to preserve in our image
    private static final int MAX_PIXELS = 1280;

    public final Context context;
    public final Uri imageUri;
    public final String filePath;
    public final ImageUtils.Callback callback;

    public ImageResizeTask(Context context, Uri imageUri, String filePath, ImageUtils.Callback callback) {
        this.context = context;
        this.imageUri = imageUri;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void execute() {
        InputStream in;

        boolean success = false;

        if (context == null || imageUri == null || filePath == null) {
            if (callback != null) {
                callback.onResult(success);
            }
            return;
        }
        try {
            // Read ExifInterface info
            in = context.getContentResolver().openInputStream(imageUri);
            ExifInterface exif = new ExifInterface(in);
            in.close();

            // Get image data so we can resize it
            BitmapFactory.Options options = new BitmapFactory.Options();
            in = context.getContentResolver().openInputStream(imageUri);
            // The URI is opened a second time because reading the EXIF data consumed the first
            // stream; decoding fills options.outWidth and outHeight with the bitmap's size.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                in.close();
                // Throwing here sends an undecodable image to the IOException catch, so the
                // callback gets false.
                throw new IOException("Unable to decode image");
            }

            // Resize image
            int heightRatio = options.outHeight;
            int widthRatio = options.outWidth;
            if (widthRatio > MAX_PIXELS || heightRatio > MAX_PIXELS) {
                double widthScale = (double) widthRatio / MAX_PIXELS;
                double heightScale = (double) heightRatio / MAX_PIXELS;
                // The side with the larger ratio becomes 1280 and the other side is scaled by the
                // same ratio to keep the aspect. For 4000x3000, widthScale 3.125 beats 2.34375,
                // giving 1280x960. Images within 1280 on both sides keep their size.
                if (widthScale > heightScale) {
                    heightRatio = (int) Math.round(heightRatio / widthScale);
                    widthRatio = MAX_PIXELS;
                } else {
                    widthRatio = (int) Math.round(widthRatio / heightScale);
                    heightRatio = MAX_PIXELS;
                }
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widthRatio, heightRatio, true);
            Bitmap rotatedBitmap = scaledBitmap;

            // Correct orientation if necessary
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 rotations are applied; any other orientation value,
            // including mirrored ones, leaves the scaled bitmap as it is.
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = ImageUtils.rotate(scaledBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = ImageUtils.rotate(scaledBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = ImageUtils.rotate(scaledBitmap, 270);
                    break;
            }

            // Write image to the file
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            // Close streams
            in.close();
            fileOutputStream.close();
            bitmap.recycle();
            scaledBitmap.recycle();
            rotatedBitmap.recycle();

            File file = new File(filePath);
            // Success is judged by the file on disk rather than by the result of compress.
            success = file.exists() && file.length() > 0;
        } catch (FileNotFoundException e) {
            // nop
        } catch (IOException e) {
            // nop
        }

        if (callback != null) {
            callback.onResult(success);
        }
    }
}
