/*
 * An immutable value for one journey point. equals and hashCode cover all six fields, so two steps
 * match only when journey, type, order, coordinates and address all agree, which lets them serve
 * as set or map keys.
 */
package app.journey2;

import java.util.Objects;

/**
 * One point of a journey, stored as a JourneyPointEntity row: a start, stop or end fence, or a
 * point of the route.
 */
public final class FenceStep {
    public final String journeyId;
    public final PointType pointType;
    public final long order;
    public final double latitude;
    public final double longitude;
    public final String address;

    public FenceStep(String journeyId, PointType pointType, long order, double latitude, double longitude, String address) {
        this.journeyId = journeyId;
        this.pointType = pointType;
        this.order = order;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FenceStep)) return false;
        FenceStep other = (FenceStep) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with Objects.hash over the boxed doubles.
        return order == other.order && Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0
                && Objects.equals(journeyId, other.journeyId) && pointType == other.pointType && Objects.equals(address, other.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(journeyId, pointType, order, latitude, longitude, address);
    }
}
