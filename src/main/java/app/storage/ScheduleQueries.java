/*
 * Loads schedule rows filtered by the suggested flag, and optionally only unsynced ones, into
 * BWSchedule objects sorted by label and then orgId, both descending.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWSchedule;

import java.util.ArrayList;

public final class ScheduleQueries {
    public static ArrayList querySchedules(SQLiteDatabase database, boolean suggested, boolean unsyncedOnly) {
        ArrayList schedules = new ArrayList();
        String selectStr = "suggested = " + (suggested ? 1 : 0);
        Cursor cursor = database.query("schedule", ScheduleVehicleColumns.scheduleColumns, unsyncedOnly ? selectStr + " AND synced = 0 " : selectStr, null, null, null, "label DESC, orgId DESC");
        if (cursor.moveToFirst()) {
            do {
                // The indexes follow scheduleColumns: orgId, suggested as a boolean, label,
                // synced, and state as an enum ordinal. A stored state outside the enum's range
                // throws. Index 4, timeZone, is not read.
                schedules.add(new BWSchedule(cursor.getInt(1), cursor.getInt(2) == 1, cursor.getString(3), cursor.getInt(5), BWSchedule.ScheduleStateEnum.values()[cursor.getInt(6)]));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return schedules;
    }
}
