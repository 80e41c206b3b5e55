/*
 * Sets the end address text for a trip row from a looked-up string when run, but only if the
 * listener still shows the same trip; it falls back to the request key when the string is null or
 * empty.
 */
package app.ui;

public final class DescriptionUpdater implements Runnable {
    public final TripRequest holder;
    public final String text;

    public DescriptionUpdater(TripRequest holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void run() {
        TripRequest request = holder;
        if (request.trip != request.listener.trip) {
            return;
        }
        String address = text;
        // A null or empty lookup result shows the raw key rather than a blank label.
        if (address == null || address.isEmpty()) {
            address = request.key;
        }
        request.listener.endAddressText.setText(address);
    }
}
