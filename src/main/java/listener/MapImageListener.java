/*
 * Passed as the callback of a snapshot request, it receives the rendered map bitmap and sets it on
 * the image view of the location row holder it was built with.
 */
package listener;

import android.graphics.Bitmap;

import com.talvolia.messaging.ui.viewHolder.MessageLocationViewHolder;

import app.bitmap.BitmapCallback;

/**
 * Puts the static map snapshot of a location message into its row.
 */
public final class MapImageListener implements BitmapCallback {
    public final MessageLocationViewHolder holder;

    public MapImageListener(MessageLocationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSnapshot(Bitmap bitmap) {
        holder.imageView.setImageBitmap(bitmap);
    }
}
