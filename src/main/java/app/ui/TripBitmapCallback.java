package app.ui;

/**
 * Carries the image target that TripImageTarget.onError queues with a new binding.
 */
public final class TripBitmapCallback implements TripListAdapter.TripListener
{
    public final TripImageTarget target;

    public TripBitmapCallback(TripImageTarget target)
    {
        this.target = target;
    }

}
