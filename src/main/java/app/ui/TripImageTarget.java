package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talvolia.datamodel.BWTrip;

import app.callbacks.BaseActivity;
import app.imagecache.BitmapCallback;

public final class TripImageTarget implements BitmapCallback
{
    // the adapter that owns the draw queue
    public final TripListAdapter loader;

    // the trip for the image, may not match tripHolder object
    public final BWTrip trip;

    // the current holder for this view, which may not match trip
    public final TripListAdapter.TripViewHolder tripHolder;

    public final ImageView imageView;

    // the activity
    public final BaseActivity callback;

    public TripImageTarget(
            TripListAdapter loader,
            BWTrip trip,
            TripListAdapter.TripViewHolder tripHolder,
            ImageView imageView,
            BaseActivity callback)
    {
        this.loader = loader;
        this.trip = trip;
        this.tripHolder = tripHolder;
        this.imageView = imageView;
        this.callback = callback;
    }

    /**
     * Trip identity is compared by reference, so a holder rebound to a different but equal trip
     * still drops the bitmap.
     */
    @Override
    public void onBitmap(Bitmap bitmap)
    {
        // stop if view got recycled before the image returns
        if(trip != tripHolder.trip) { return; }

        // The view is made visible before the bitmap is set, since it may have been hidden.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);

    }

    /**
     * Queues a new binding that wraps this same target, so the retried load passes the same
     * recycle check.
     */
    @Override
    public void onError()
    {
        // stop if view got recycled in the meantime
        if(trip != tripHolder.trip) { return; }

        TripListAdapter.TripBinding binding =
                loader.new TripBinding(
                        trip,
                        new TripBitmapCallback(this)
                );

        // push binding onto queue
        loader.pushDrawQueue(binding);
    }

}
