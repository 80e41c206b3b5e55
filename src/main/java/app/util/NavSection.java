package app.util;

/**
 * List of nav bar sections
 */

public enum NavSection {
    /**
     * Ordinals follow declaration order. Inserting a section changes the ordinals of all later
     * entries.
     */
    UNDEFINED,
    JOBLOGS,
    MESSAGES,
    SCORE,
    JOBS,
    TRIPS,
    STATUS,
    COLLECTOR,
    SETTINGS;
}
