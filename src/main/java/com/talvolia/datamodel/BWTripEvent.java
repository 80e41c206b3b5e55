/*
 * Wraps the id of a trip event, taken either from the source event or from another wrapper.
 */
package com.talvolia.datamodel;

import com.mivaren.context.TripEvent;

public class BWTripEvent {
    private final String id;

    public BWTripEvent(TripEvent tripEvent) {
        this.id = tripEvent.GetId();
    }

    public BWTripEvent(BWTripEvent bwTripEvent) {
        this.id = bwTripEvent.id;
    }

    public String getId() {
        return id;
    }
}
