/*
 * Handles a finished map snapshot for an image row. It shows the bitmap and only then makes the
 * image clickable to open the map at the stored latitude and longitude.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.bitmap.BitmapCallback;

public final class ImageLoadedCallback implements BitmapCallback {
	public final ImageRowHolder holder;
	public final double latitude;
	public final double longitude;

	public ImageLoadedCallback(ImageRowHolder holder, double latitude, double longitude) {
		this.holder = holder;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void onSnapshot(Bitmap bitmap) {
		double lat = this.latitude;
		double lon = this.longitude;
		ImageRowHolder h = this.holder;
		h.imageView.setImageBitmap(bitmap);
		ImageView iv = h.imageView;
		// The click listener is set only after the bitmap arrives, so the image cannot be tapped
		// before a snapshot exists.
		iv.setOnClickListener(new OpenMapClickListener(h, lat, lon));
	}
}
