/*
 * Projection arrays for the ttVehicle and schedule tables. The position of each name is the index
 * that the cursor readers pass to getString or getInt, so reordering the names breaks those
 * readers.
 */
package app.storage;

import android.provider.BaseColumns;

public final class ScheduleVehicleColumns implements BaseColumns {
    public static final String[] vehicleColumns = {
            _ID,
            "uuid",
            "vehicleClassId",
            "label",
            "isActive",
            "isDefault",
            "synced"
    };
    public static final String[] scheduleColumns = {
            _ID,
            "orgId",
            "suggested",
            "label",
            "timeZone",
            "synced",
            "state"
    };
}
