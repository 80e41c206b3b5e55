/*
 * Forwards a telematics event result to the UI thread, where a TripDetailsOpener receives the
 * event id, the fragment and the event, including a null event.
 */
package app.ui;

import com.mivaren.context.TelematicsEvent;
import com.talvolia.fragments.JobInfoFragment;

import app.fleet2.TripService;

/**
 * Result of a job's trigger-event query (DriveQueryHandler): once the event's trip is generated,
 * or with null on failure, the trip details open (or an error shows) on the UI thread.
 */
public final class TelematicsEventResult implements TripService.QueryCallback {
    public final JobInfoFragment fragment;
    public final long eventId;
    public final int flags;

    public TelematicsEventResult(JobInfoFragment fragment, long eventId, int flags) {
        this.fragment = fragment;
        this.eventId = eventId;
        this.flags = flags;
    }

    /** A null event reports the failed query. */
    public void onResult(TelematicsEvent event) {
        fragment.runOnUiThread(new TripDetailsOpener(eventId, fragment, event));
    }

    /**
     * Same as onResult; both entry points lead to a single TripDetailsOpener.
     */
    public void onEvent(TelematicsEvent event) {
        onResult(event);
    }
}
