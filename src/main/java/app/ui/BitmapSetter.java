/*
 * Runnable that shows a loaded bitmap in a trip image view and makes that view visible.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapSetter implements Runnable {
   public final TripBitmapCallback holder;
   public final Bitmap bitmap;

   public BitmapSetter(TripBitmapCallback holder, Bitmap bitmap) {
      this.holder = holder;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      TripBitmapCallback callback = this.holder;
      TripImageTarget target = callback.target;
      // If the holder now shows a different trip than the one this target was created for, the row
      // has been rebound, so the bitmap is dropped.
      if(target.trip != target.tripHolder.trip) {
         return;
      }
      target.imageView.setVisibility(View.VISIBLE);
      callback.target.imageView.setImageBitmap(this.bitmap);
   }
}
