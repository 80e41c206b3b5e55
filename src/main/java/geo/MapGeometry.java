/*
 * Maps each SDK Point to a LatLng from its Latitude and Longitude values, either one at a time or
 * as a new list in the same order.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;
import com.mivaren.context.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the SDK's points to the map library's coordinates.
 */
public final class MapGeometry {
    public static LatLng toLatLng(Point point) {
        return new LatLng(point.Latitude(), point.Longitude());
    }

    /** A null list gives an empty one. */
    public static List<LatLng> toLatLngs(List<Point> points) {
        List<LatLng> latLngs = new ArrayList<>();
        if (points != null) {
            for (Point point : points) {
                latLngs.add(toLatLng(point));
            }
        }
        return latLngs;
    }
}
