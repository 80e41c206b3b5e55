/*
 * Snapshot of one telematics event, copied field by field from the source event or from another
 * snapshot, with helpers that turn its time and type into display strings. A time of 0 means the
 * event has no time: the time string becomes NA and hasTelematicsEventAt returns false. The copy
 * constructor shares the source's BWTrip and PointList instances instead of copying them.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventType;

import java.util.TimeZone;

import app.util.DateRangeFormatter;

public class BWTelematicsEvent {
    private final long id;
    private final String tripId;
    private final TelematicsEventType type;
    private final long time;
    private final long duration;
    private final double latitude;
    private final double longitude;
    private final double speed;
    private final double severity;
    private final double severityUnscale;
    private final double speedLimit;
    private final TimeZone timeZone;

    private final double spdLimitMax;
    private final double spdLimitMin;
    private final double spdAvg;
    private final double spdMax;
    private final double spdExcessAvg;

    private final String label;
    private final BWTrip trip;
    private final PointList mapPoints;

    /**
     * Shallow copy: trip and mapPoints refer to the same objects as the source, so a change to one
     * event's point list shows in the other.
     */
    public BWTelematicsEvent(BWTelematicsEvent bwTelematicsEvent) {
        this.id = bwTelematicsEvent.id;
        this.tripId = bwTelematicsEvent.tripId;
        this.type = bwTelematicsEvent.type;
        this.time = bwTelematicsEvent.time;
        this.duration = bwTelematicsEvent.duration;
        this.latitude = bwTelematicsEvent.latitude;
        this.longitude = bwTelematicsEvent.longitude;
        this.speed = bwTelematicsEvent.speed;
        this.severity = bwTelematicsEvent.severity;
        this.severityUnscale = bwTelematicsEvent.severityUnscale;
        this.speedLimit = bwTelematicsEvent.speedLimit;
        this.timeZone = bwTelematicsEvent.timeZone;
        this.spdLimitMax = bwTelematicsEvent.spdLimitMax;
        this.spdLimitMin = bwTelematicsEvent.spdLimitMin;
        this.spdAvg = bwTelematicsEvent.spdAvg;
        this.spdMax = bwTelematicsEvent.spdMax;
        this.spdExcessAvg = bwTelematicsEvent.spdExcessAvg;
        this.label = bwTelematicsEvent.label;
        this.trip = bwTelematicsEvent.trip;
        this.mapPoints = bwTelematicsEvent.mapPoints;
    }

    /**
     * Wraps Drive() in a BWTrip only when it is non-null, so getTrip can return null.
     */
    public BWTelematicsEvent(TelematicsEvent telematicsEvent) {
        this.id = telematicsEvent.Id();
        this.tripId = telematicsEvent.TripId();
        this.type = telematicsEvent.Type();
        this.time = telematicsEvent.Time();
        this.duration = telematicsEvent.Duration();
        this.latitude = telematicsEvent.Latitude();
        this.longitude = telematicsEvent.Longitude();
        this.speed = telematicsEvent.Speed();
        this.severity = telematicsEvent.Severity();
        this.severityUnscale = telematicsEvent.SeverityUnscaled();
        this.speedLimit = telematicsEvent.SpeedLimit();
        this.timeZone = telematicsEvent.TimeZone();
        this.spdLimitMax = telematicsEvent.SpdLimitMax();
        this.spdLimitMin = telematicsEvent.SpdLimitMin();
        this.spdAvg = telematicsEvent.SpdAvg();
        this.spdMax = telematicsEvent.SpdMax();
        this.spdExcessAvg = telematicsEvent.SpdExcessAvg();
        this.label = telematicsEvent.Label();
        this.trip = telematicsEvent.Drive() == null ? null : new BWTrip(telematicsEvent.Drive());
        // mapPoints is never null; it stays empty when the source has no map points.
        this.mapPoints = new PointList();
        if (telematicsEvent.MapPoints() != null) {
            this.mapPoints.addAll(telematicsEvent.MapPoints());
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public PointList getMapPoints() {
        return mapPoints;
    }

    public double getSeverity() {
        return severity;
    }

    public double getSeverityUnscale() {
        return severityUnscale;
    }

    public double getSpdAvg() {
        return spdAvg;
    }

    public double getSpdExcessAvg() {
        return spdExcessAvg;
    }

    public double getSpdLimitMax() {
        return spdLimitMax;
    }

    public double getSpdLimitMin() {
        return spdLimitMin;
    }

    public double getSpdMax() {
        return spdMax;
    }

    public double getSpeed() {
        return speed;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }

    /**
     * Formats the event time in the event's own time zone through DateRangeFormatter; a time of 0
     * gives the NA string instead.
     */
    public String getTelematicsEventTimeString(Context ctx) {
        long time = getTime();
        if (time == 0) {
            return ctx.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(ctx, time, getTimeZone(), true);
        }
    }

    /**
     * Only SPEED, ACCEL and BRAKE get a label; every other type gives an empty string.
     */
    public String getTelematicsEventTypeString(Context ctx) {
        switch (getType()) {
            case SPEED:
                return ctx.getString(R.string.Speeding);
            case ACCEL:
                return ctx.getString(R.string.Acceleration);
            case BRAKE:
                return ctx.getString(R.string.Brake);
            default:
                return "";
        }
    }

    public long getTime() {
        return time;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public BWTrip getTrip() {
        return trip;
    }

    public String getTripId() {
        return tripId;
    }

    public TelematicsEventType getType() {
        return type;
    }

    /**
     * Uses the same zero test as getTelematicsEventTimeString.
     */
    public boolean hasTelematicsEventAt() {
        return getTime() != 0;
    }
}
