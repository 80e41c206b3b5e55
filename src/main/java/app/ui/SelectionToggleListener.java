package app.ui;

import android.view.View;

import app.util.RouteAnimation;

/**
 * Playback button: start or stop the route animation for a trip.
 */
public final class SelectionToggleListener implements View.OnClickListener {
    /**
     * The view holder for the trip card.
     */
    public final TripListAdapter.TripViewHolder holder;

    /**
     * Create a new toggle handler for the given row.
     */
    public SelectionToggleListener(final TripListAdapter.TripViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        final RouteAnimation mapRoute = holder.mapRoute;
        if (mapRoute != null) {
            if (mapRoute.isPlaying()) {
                mapRoute.stop();
            } else {
                holder.playButton.setSelected(true);
                final Runnable onFinished = new Runnable() {
                    @Override
                    public final void run() {
                        holder.playButton.setSelected(false);
                    }
                };
                // Start the animation only when it is ready and not already running.
                if (mapRoute.ready && !mapRoute.isPlaying()) {
                    synchronized (mapRoute) {
                        mapRoute.started = true;
                    }
                    mapRoute.onFinished = onFinished;
                    mapRoute.handler.post(mapRoute.frameTask);
                }
            }
        }
    }
}
