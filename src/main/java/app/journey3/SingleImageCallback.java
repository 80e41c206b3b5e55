/*
 * Passes a single-point snapshot bitmap to a journey row, but only while the row still shows the
 * journey whose id was captured at request time, so a recycled holder ignores a late image.
 */
package app.journey3;

import android.graphics.Bitmap;

import app.bitmap.BitmapCallback;

public final class SingleImageCallback implements BitmapCallback {

    public final JourneyAdapter.JourneyViewHolder holder;
    public final String journeyId;

    public SingleImageCallback(JourneyAdapter.JourneyViewHolder journeyViewHolder, String str) {
        this.holder = journeyViewHolder;
        this.journeyId = str;
    }

    @Override
    public void onSnapshot(Bitmap bitmap) {
        JourneyAdapter.JourneyViewHolder journeyViewHolder = this.holder;
        if (journeyViewHolder.journey.id.equals(this.journeyId)) {
            journeyViewHolder.imageView.setImageBitmap(bitmap);
        }
    }
}
