package app.fleet2;

import com.talvolia.datamodel.BWTrip;

import app.ui.TripRequest;
import app.ui.TripTextRunnable;
import app.util.TaskExecutor;

/**
 * Receives the reverse-geocoded end address: updates the UI and saves the trip.
 * Only updates if the trip is still current (guard against stale results).
 */
public final class EndAddressListener implements AddressLookup.AddressResultListener {
    public final AddressLookup.AddressCallback listener;

    public EndAddressListener(TripRequest listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String address) {
        if (listener != null) {
            TripRequest request = (TripRequest) listener;
            BWTrip currentTrip = request.listener.trip;
            BWTrip trip = request.trip;

            // Identity check. An address arriving after the listener switched trips is discarded
            // so it cannot overwrite the newer trip.
            if (trip == currentTrip) {
                TripTextRunnable runnable = new TripTextRunnable(request, address);
                request.activity.runOnUiThreadIfCreated(runnable);

                // The UI update is queued first, then the address is set and the trip is saved
                // through TaskExecutor off the calling thread.
                trip.setEndAddress(address);

                TripService tripService = request.controller.tripService;
                TripSaveTask saveTask = new TripSaveTask(tripService, trip);

                TaskExecutor.execute2(saveTask);
            }
        }
    }

    /**
     * A geocoding failure leaves the trip's end address unchanged.
     */
    @Override
    public void onFailure() {
    }
}
