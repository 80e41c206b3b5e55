/*
 * Scans the points once for their extreme latitudes and longitudes and returns them as two corner
 * points.
 */
package maps;

import com.mivaren.context.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The box around a list of map points.
 */
public final class MapBounds {

    /**
     * Index 0 holds the north-east corner, index 1 the south-west corner. An empty list gives an
     * empty result.
     */
    public static ArrayList<Point> getBounds(List<Point> points) {
        ArrayList<Point> bounds = new ArrayList<>();
        if (points.isEmpty()) return bounds;
        // Each extreme starts at the opposite end of its range, so the first point sets all four;
        // points (10, 20) and (30, -5) give corners (30, 20) and (10, -5).
        double north = -90, east = -180, south = 90, west = 180;
        for (Point p : points) {
            north = Math.max(north, p.Latitude());
            south = Math.min(south, p.Latitude());
            east = Math.max(east, p.Longitude());
            west = Math.min(west, p.Longitude());
        }
        bounds.add(new Point(north, east));
        bounds.add(new Point(south, west));
        return bounds;
    }
}
