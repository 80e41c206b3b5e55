/*
 * A trip callback that ignores the trip it receives. It forwards the telematics event it was built
 * with to the listener of the DriveQueryHandler, which is cast to TelematicsEventResult.
 */
package app.fleet2;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.TelematicsEvent;

import app.ui.TelematicsEventResult;

public final class TripEventCallback implements TripService.TripCallback {
    public final TelematicsEvent event;
    public final DriveQueryHandler manager;

    public TripEventCallback(DriveQueryHandler driveQueryHandler, TelematicsEvent telematicsEvent) {
        super();
        this.manager = driveQueryHandler;
        this.event = telematicsEvent;
    }

    // override from: TripService.TripListener
    @Override
    public final void accept(BWTrip trip) {
        TelematicsEventResult manager = (TelematicsEventResult) this.manager.listener;
        TelematicsEvent response = this.event;
        manager.onEvent(response);
    }
}
