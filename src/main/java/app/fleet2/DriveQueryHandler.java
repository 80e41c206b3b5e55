/*
 * Receives a telematics event from a query and turns its drive into a trip. A query failure, a
 * null event or an event without a drive each give the result callback null. Otherwise trip
 * generation is handed to the executor, and this method returns without waiting for it.
 */
package app.fleet2;

import com.mivaren.context.Drive;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.TelematicsEvent;

import app.ui.TelematicsEventResult;
import app.util.TaskExecutor;

public final class DriveQueryHandler implements QueryHandler {
    public final TripService service;
    public final TripService.QueryCallback listener;

    public DriveQueryHandler(TripService tripService, TelematicsEventResult telematicsEventResult) {
        this.service = tripService;
        this.listener = telematicsEventResult;
    }

    /**
     * The error code and message are dropped, so the caller cannot tell a failed query from an
     * empty one.
     */
    @Override
    public final void OnFail(int i, String str) {
        ((TelematicsEventResult) this.listener).onResult(null);
    }

    @Override
    public final void Result(Object obj) {
        TelematicsEvent telematicsEvent = (TelematicsEvent) obj;
        // The constructor only accepts a TelematicsEventResult, so the casts on this field always
        // hold.
        TripService.QueryCallback queryCallback = this.listener;
        if (telematicsEvent == null) {
            ((TelematicsEventResult) queryCallback).onResult(null);
            return;
        }
        // An event may carry no drive, and then there is nothing to build a trip from.
        Drive drive = telematicsEvent.Drive();
        if (drive == null) {
            ((TelematicsEventResult) queryCallback).onResult(null);
            return;
        }
        TripService.TripCallback tripCallback = new TripEventCallback(this, telematicsEvent);
        TripService tripService = this.service;
        // getClass() throws NullPointerException here if the service is null.
        // The trip is generated on the executor and handed to a TripEventCallback built from this
        // handler and the event.
        TaskExecutor.execute2(new GenerateTripTask(tripService, drive, tripCallback));
    }
}
