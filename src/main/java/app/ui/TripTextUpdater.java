/*
 * Sets the start address text for a trip row when run, but only if the listener still shows the
 * same trip. Unlike the end address, the text is applied as given, even when null or empty.
 */
package app.ui;

import com.talvolia.datamodel.BWTrip;

public final class TripTextUpdater implements Runnable {
    public final TripRequest holder;
    public final String text;

    public TripTextUpdater(TripRequest holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void run() {
        TripRequest request = holder;
        BWTrip trip = request.trip;
        // the view may have been recycled for another trip meanwhile
        if (trip != request.listener.trip) {
            return;
        }
        request.listener.startAddressText.setText(text);
    }
}
