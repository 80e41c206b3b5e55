/*
 * Writes the resolved end-address text into the listener's view, but only if the listener still
 * refers to the same trip object the request was made for; otherwise the result is dropped.
 */
package app.ui;

import androidx.annotation.NonNull;

public final class TripTextRunnable implements Runnable {

    @NonNull
    public final TripRequest holder;
    @NonNull
    public final String text;

    public TripTextRunnable( @NonNull final TripRequest holder, @NonNull final String text ) {
        this.holder = holder;
        this.text   = text;
    }

    @Override
    public final void run() {
        if (holder.trip != holder.listener.trip) {
            return;
        }

        holder.listener.endAddressText.setText(text);
    }

}
