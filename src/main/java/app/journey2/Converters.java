package app.journey2;

/**
 * Room type converters of the journey tables: the enum columns (cache, type) are stored as their
 * ordinals, and the DAOs convert them in place.
 */
public final class Converters {
}
