/*
 * A coordinate that cannot change once built, compared by value.
 */
package com.mivaren.context;

/**
 * A latitude/longitude pair in degrees.
 */
public class Point {
    private final double lat;
    private final double lon;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double Latitude() { return lat; }
    public double Longitude() { return lon; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Point p = (Point) o;
        // Double.compare makes NaN equal to NaN but 0.0 unequal to -0.0, so Point(0.0, 1.0) and
        // Point(-0.0, 1.0) differ.
        return Double.compare(p.lat, lat) == 0 && Double.compare(p.lon, lon) == 0;
    }

    @Override
    public int hashCode() {
        // Double.hashCode also separates 0.0 and -0.0, which keeps hashCode consistent with
        // equals.
        return 31 * Double.hashCode(lat) + Double.hashCode(lon);
    }

    @Override
    public String toString() { return "[" + lat + ", " + lon + "]"; }
}
