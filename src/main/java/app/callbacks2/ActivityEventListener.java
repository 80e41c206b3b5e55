/*
 * Receives activity events from the context engine, logs each one and hands it to the trip
 * service, and logs whether listener registration succeeded or failed with its code.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;
import com.mivaren.context.Diag;

import app.fleet2.ServiceFactory;
import app.fleet2.TripService;

public final class ActivityEventListener implements ActivityListener {
    public final BWApplication application;

    public ActivityEventListener(BWApplication bWApplication) {
        this.application = bWApplication;
    }

    @Override // com.mivaren.context.ActivityListener
    public final void OnEvent(ActivityEvent activityEvent) {
        try {
            // The trip service is looked up from the factory on every event rather than held in a
            // field, so the listener keeps only the application.
            TripService tripService = (TripService) ServiceFactory.getInstance(this.application.getApplicationContext()).getService(16);
            Diag.d("BWApplication", "Got activity event: " + activityEvent.toString());
            tripService.onActivityEvent(activityEvent);
        } catch (Exception e) {
            Diag.w("BWApplication", "Error handling activityEvent: " + activityEvent.toString());
            // The warning only adds the event text to the log; the exception still propagates to
            // the engine that delivered the event.
            throw e;
        }
    }

    @Override // com.mivaren.context.ActivityListener
    public final void RegisterFailed(int i) {
        Diag.i("BWApplication", "startActivityListener KO: " + i);
    }

    @Override // com.mivaren.context.ActivityListener
    public final void RegisterSucceeded() {
        Diag.i("BWApplication", "startActivityListener OK");
    }
}
