/*
 * Keeps the monitoring mode as an enum ordinal under "keyEngineMonitoringMode" in the preferences
 * of the static settingsProvider, which must be assigned before getMode or setMode is called. When
 * the data collector flag is on, getMode reports MANUAL whatever is stored. The other helpers
 * classify a mode or give its name.
 */
package app.util;

import android.content.Context;

import app.storage.KeyValueStore;

/**
 * Reads and writes the current monitoring mode in settings.
 */

public final class MonitoringModeManager {

    /**
     * Ordinals are what is stored, so reordering or inserting constants changes what saved values
     * mean.
     */
    public enum MonitoringMode {
        AUTOMATIC,
        MANUAL,
        UNMONITORED,
        AUTOMATIC_FORCED,
        MANUAL_FORCED,
        UNMONITORED_FORCED,
        MUTED,
        MUTED_FORCED
    }

    // Settings store holding the monitoring mode; assigned by other code.
    public static KeyValueStore settingsProvider;

    public static MonitoringMode getMode(Context context) {
        // With this flag on, the stored value is not read at all.
        if (FlagStore.getBoolean(context, "app.datacollector.enable", false)) {
            return MonitoringMode.MANUAL;
        } else {
            int ddmMode = MonitoringMode.AUTOMATIC.ordinal();
            // With no saved value, AUTOMATIC's ordinal 0 is used; a stored int outside 0 to 7 has
            // no constant and throws ArrayIndexOutOfBoundsException.
            return MonitoringMode.values()[((KeyValueStore) settingsProvider).preferences.getInt("keyEngineMonitoringMode", ddmMode)];
        }

    }

    public static boolean isManualMode(MonitoringMode mode) {
        return (mode == MonitoringMode.MANUAL) || (mode == MonitoringMode.MANUAL_FORCED);
    }

    public static boolean isMonitoringMode(MonitoringMode mode) {
        // UNMONITORED, MUTED and their forced variants are the modes counted as not monitoring.
        switch (mode) {
            case AUTOMATIC:
            case AUTOMATIC_FORCED:
            case MANUAL:
            case MANUAL_FORCED:
                return true;
            default:
                return false;
        }
    }

    public static String getModeName(Context context) {
        String modeName = "";
        MonitoringMode mode = MonitoringModeManager.getMode(context);
        // All eight constants have a case, so the result always equals the name of the mode
        // getMode returns and the empty start value is never returned.
        switch (mode) {
            case AUTOMATIC:
                modeName = "AUTOMATIC";
                break;
            case AUTOMATIC_FORCED:
                modeName = "AUTOMATIC_FORCED";
                break;
            case MANUAL:
                modeName = "MANUAL";
                break;
            case MANUAL_FORCED:
                modeName = "MANUAL_FORCED";
                break;
            case UNMONITORED:
                modeName = "UNMONITORED";
                break;
            case MUTED:
                modeName = "MUTED";
                break;
            case UNMONITORED_FORCED:
                modeName = "UNMONITORED_FORCED";
                break;
            case MUTED_FORCED:
                modeName = "MUTED_FORCED";
        }

        return modeName;
    }

    public static void setMode(MonitoringMode newMode) {
        ((KeyValueStore) settingsProvider).preferences.edit().putInt("keyEngineMonitoringMode", newMode.ordinal()).apply();
    }
}
