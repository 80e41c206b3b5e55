/*
 * Builds a BWVehicle from one ttVehicle cursor row laid out as in
 * ScheduleVehicleColumns.vehicleColumns.
 */
package app.storage;

import android.database.Cursor;

import com.talvolia.datamodel.BWVehicle;

import java.util.HashMap;
import java.util.UUID;

public final class VehicleCursorMapper {
    public final HashMap vehicleCache = new HashMap();

    public static BWVehicle readVehicle(Cursor cursor) {
        // Passes label before vehicleClassId and reads both flags as nonzero-is-true. It throws
        // unless uuid is a valid UUID string.
        return new BWVehicle(UUID.fromString(cursor.getString(1)), cursor.getString(3), cursor.getString(2), cursor.getInt(4) != 0, cursor.getInt(5) != 0, cursor.getInt(6));
    }
}
