/*
 * A query callback that passes telematics events to an EventMarkerCallback. It substitutes an
 * empty list on failure or on a null result, so the receiver gets a list in every case.
 */
package app.fleet2;

import com.mivaren.context.QueryHandler;
import com.mivaren.context.TelematicsEvent;

import app.ui.EventMarkerCallback;

import java.util.ArrayList;

public final class TelematicsEventsQueryHandler implements QueryHandler {
    public final TripService.ServiceMarker callback;

    /**
     * The field is typed as TripService.ServiceMarker but filled from an EventMarkerCallback; both
     * methods cast it back to that type.
     */
    public TelematicsEventsQueryHandler(EventMarkerCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        ArrayList<TelematicsEvent> list = new ArrayList<>();
        ((EventMarkerCallback) this.callback).onEvents(list);
    }

    // override from: QueryHandler
    @Override
    public final void Result(Object result) {
        ArrayList list = (ArrayList) result;
        if (list != null) {
            ((EventMarkerCallback) this.callback).onEvents(list);
        } else {
            ArrayList<TelematicsEvent> list2 = new ArrayList<>();
            ((EventMarkerCallback) this.callback).onEvents(list2);
        }
    }
}
