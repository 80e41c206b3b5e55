/*
 * Projection arrays for scheduleEntry, vehicleClass and groupTable. Each array starts with the
 * BaseColumns _ID, so index 0 is the row id and the data columns start at 1.
 */
package app.storage;

import android.provider.BaseColumns;

public final class TableColumns implements BaseColumns {
    public static final String[] scheduleEntryColumns = {
            _ID,
            "scheduleOrgId",
            "scheduleSuggested",
            "dayOfWeekId",
            "start",
            "end",
            "isActive"
    };
    /**
     * VehicleClassCache.readVehicleClass reads indexes 1 to 6 in exactly this order.
     */
    public static final String[] vehicleClassColumns = {
            _ID,
            "id",
            "regionId",
            "minWeight",
            "maxWeight",
            "regionLabel",
            "label"
    };
    public static final String[] groupColumns = {
            _ID,
            "id",
            "orgId",
            "name",
            "organization",
            "contactName",
            "contactPhone",
            "contactEmail"
    };
}
