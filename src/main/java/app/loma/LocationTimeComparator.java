/*
 * Compares ts with Long.compare, which avoids the overflow of subtracting longs. INSTANCE is a
 * shared, stateless comparator.
 */
package app.loma;

import com.mivaren.context.Location;

import java.util.Comparator;

/**
 * Orders locations by their time stamp, oldest first.
 */
public final class LocationTimeComparator implements Comparator<Location> {
    public static final LocationTimeComparator INSTANCE = new LocationTimeComparator();

    @Override
    public final int compare(Location a, Location b) {
        return Long.compare(a.ts, b.ts);
    }
}
